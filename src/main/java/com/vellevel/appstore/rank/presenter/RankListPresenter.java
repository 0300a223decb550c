/*
 * Presenter for one ranking list page: it asks RankRepository for a page of ranked games and
 * reports the outcome to the attached GameRankView. A single SimpleObserver built in bindView
 * carries every request, so attachView must run before the first request.
 */
package com.vellevel.appstore.rank.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.rank.contract.GameRankContract;
import com.vellevel.appstore.rank.service.RankRepository;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class RankListPresenter extends MvpBasePresenter implements GameRankContract.GameRankPresenter {
    /**
     * Created in bindView and passed to the repository for each request.
     */
    private SimpleObserver<List<GameEntity>> request;

    @Override
    public void attachView(MvpView view) {
        // The view must be a GameRankView; any other MvpView fails this cast.
        bindView((GameRankContract.GameRankView) view);
    }

    public void bindView(GameRankContract.GameRankView view) {
        super.attachView(view);
        request = new SimpleObserver<>(getMvpView(), new SuccessCallback(), new ErrorCallback());
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void requestGameRankList(LifecycleProvider rxLifecycle, int pid, int cid, int area, int page) {
        // A request still in flight is cancelled before the new page is asked for.
        if (request != null) {
            request.cancel();
        }
        RankRepository.getInstance().loadGames(rxLifecycle, pid, cid, area, page, request);
    }

    private class SuccessCallback implements BaseObserver.Callback<List<GameEntity>> {

        @Override
        public void onSuccess(List<GameEntity> myBalanceBean) {
            // Results are dropped once the view is detached; a null or empty list is reported as
            // no data rather than as a list.
            if (isViewAttached()) {
                if (myBalanceBean != null && myBalanceBean.size() > 0) {
                    ((GameRankContract.GameRankView) getMvpView()).getGameRankList(myBalanceBean);
                } else {
                    ((GameRankContract.GameRankView) getMvpView()).getNullData();
                }
            }
        }
    }

    private class ErrorCallback implements BaseObserver.Options2 {

        @Override
        public void onError(ApiException e) {
            // Any ApiException reaches the view as a plain failure, without its details.
            if (isViewAttached()) {
                ((GameRankContract.GameRankView) getMvpView()).getGameRankListFail();
            }
        }
    }
}
