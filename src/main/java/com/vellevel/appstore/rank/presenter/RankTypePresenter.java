/*
 * Presenter for the ranking home page: it fetches the platform list through RankRepository and
 * forwards success or failure to the attached GameTypeView, which for RankFragment is the fragment
 * itself.
 */
package com.vellevel.appstore.rank.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.rank.contract.GameTypeContract;
import com.vellevel.appstore.rank.service.RankRepository;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class RankTypePresenter extends MvpBasePresenter implements GameTypeContract.GameTypePresenter {
    private SimpleObserver<List<GamePlatform>> request;

    @Override
    public void attachView(MvpView view) {
        bindView((GameTypeContract.GameTypeView) view);
    }

    public void bindView(GameTypeContract.GameTypeView view) {
        super.attachView(view);
        // One observer is built per attach, and both callbacks check that the view is still
        // attached. Unlike the list presenter, an empty list is passed on as success and judged by
        // the view.
        request = new SimpleObserver<>(getMvpView(),
                list -> {
                    if (isViewAttached()) {
                        ((GameTypeContract.GameTypeView) getMvpView()).getGameTypeListSuc(list);
                    }
                },
                e -> {
                    if (isViewAttached()) {
                        ((GameTypeContract.GameTypeView) getMvpView()).getGameTypeListFail();
                    }
                }
        );
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void requestGameTypeList(LifecycleProvider rxLifecycle) {
        // A request in flight is cancelled before the new one is sent, for example when the empty
        // view's retry is tapped during loading.
        if (request != null) {
            request.cancel();
        }
        RankRepository.getInstance().loadPlatforms(rxLifecycle, request);
    }
}
