/*
 * Requests one page of a game list for a game id and hands the outcome to a GameLikeView, either
 * as the list or as a bare failure signal. Each outcome is delivered only while a view is
 * attached.
 */
package com.vellevel.appstore.moment.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.contract.GameLikeContract;
import com.vellevel.appstore.moment.network.MomentRequest;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

/**
 *
 * 描述	      猜你喜欢页面的presenter
 *
 */
public class GameLikePresenter extends MvpBasePresenter implements GameLikeContract.GameLikePresenter {

    @Override
    public void attachView(MvpView view) {
        bindView((GameLikeContract.GameLikeView) view);
    }

    public void bindView(GameLikeContract.GameLikeView view) {
        super.attachView(view);
    }

    /**
     * Each request gets its own observer that is never stored, so there is nothing held here to
     * cancel.
     */
    @Override
    public void cancelRequestOnDestroy() {

    }

    @Override
    public void loadGameLikeList(LifecycleProvider lifecycle, String gameId, int page) {
        // A fresh observer per call means an earlier page request is not cancelled by a later one;
        // each result is delivered as it arrives.
        MomentRequest.getInstance().loadGameList(lifecycle,gameId,page,new SimpleObserver<List<GameEntity>>(getMvpView(),
                list->{
                    if (isViewAttached()) {
                        ((GameLikeContract.GameLikeView) getMvpView()).reqGameLikeListSucc(list);
                    }
                },
                errorMsg->{
                    if (isViewAttached()) {
                        ((GameLikeContract.GameLikeView) getMvpView()).reqGameLikeListFail();
                    }
        }));
    }
}
