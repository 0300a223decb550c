/*
 * Loads games by tag id through GameRepository, using one SimpleObserver that is built when the
 * view is bound. Each request cancels that observer before reusing it, and cancelRequestOnDestroy
 * cancels it when the screen is torn down. Errors are shown through showError, but only while the
 * view is still attached.
 */
package com.vellevel.appstore.me.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.games.api.GameRepository;
import com.vellevel.appstore.me.contract.UserListContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class AppraisePresenter extends MvpBasePresenter implements UserListContract.UserListPresenter {

    private SimpleObserver callback;

    @Override
    public void cancelRequestOnDestroy() {
        if (callback != null)
            callback.cancel();
    }

    @Override
    public void requestUserList(LifecycleProvider lifecycle, int lastId) {
        if (callback != null)
            callback.cancel();

        // callback is created only in bindView, so the view must be attached before the first
        // request. Otherwise a null observer is handed to the repository.
        GameRepository.getInstance().loadGamesByTagId(lifecycle, lastId, callback);
    }

    @Override
    public void attachView(MvpView view) {
        bindView((UserListContract.UserListView) view);
    }

    public void bindView(UserListContract.UserListView view) {
        super.attachView(view);
        callback = new SimpleObserver<>(getMvpView(),
                gameEntities -> {
                    if (!isViewAttached()) {

                    }
                },
                throwable -> {
                    if (isViewAttached()) {
                        getMvpView().showError(throwable.getErrorMsg());
                    }
                });

    }
}
