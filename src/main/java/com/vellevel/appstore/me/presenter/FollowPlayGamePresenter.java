/*
 * Fetches the games played by followed users and passes the result, or a failure, to the view.
 * Each call builds a fresh observer and keeps no reference to it, so cancelRequestOnDestroy has
 * nothing to cancel.
 */
package com.vellevel.appstore.me.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.me.bean.FollowUserGame;
import com.vellevel.appstore.me.contract.MeFollowPlayGameContract;
import com.vellevel.appstore.me.repository.MeRepository;
import com.trello.rxlifecycle2.LifecycleProvider;

public class FollowPlayGamePresenter extends MvpBasePresenter<MeFollowPlayGameContract.MeFollowPlayGameView> implements MeFollowPlayGameContract.MeFollowPlayGamePresenter {

    @Override
    public void cancelRequestOnDestroy() {

    }

    @Override
    public void requestMeFollowPlayGame(LifecycleProvider lifecycle) {
        // Both callbacks drop the response once the view has detached.
        SimpleObserver mCallBack = new SimpleObserver<FollowUserGame>(getMvpView(), followUserGame -> {
            if (!isViewAttached()) {
                return;
            }
            getMvpView().getMeFollowPlayGameSucc(followUserGame);

        }, e -> {
            if (!isViewAttached()) {
                return;
            }
            getMvpView().getMeFollowPlayGameFail();
        });

        MeRepository.getInstance().getFollowUserGame(lifecycle, mCallBack);
    }
}
