/*
 * Requests one user's created and collected game lists and passes the UserInfoGameListBean, or a
 * failure, to the view. A single SimpleObserver built in bindView serves every request. Each call
 * cancels it before reuse, and cancelRequestOnDestroy cancels it on teardown.
 */
package com.vellevel.appstore.me.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.me.bean.UserInfoGameListBean;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.repository.MeRepository;

public class UserInfoGamesPresenter extends MvpBasePresenter implements ProfileContract.UserGameListPresenter {

    private SimpleObserver callback;

    @Override
    public void attachView(MvpView view) {
        bindView((ProfileContract.UserGameListView)view);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (callback != null){
            callback.cancel();
        }
    }

    public void bindView(ProfileContract.UserGameListView view){
        super.attachView(view);
        // Both handlers check isViewAttached, because a response can arrive after the view has
        // gone.
        callback = new SimpleObserver<UserInfoGameListBean>(getMvpView(),
                gameEntities -> {
                    if (isViewAttached()){
                        ((ProfileContract.UserGameListView)getMvpView()).getUserInfoGameListsSuc(gameEntities);
                    }
                },
                throwable -> {
                    if (isViewAttached()){
                        ((ProfileContract.UserGameListView)getMvpView()).getUserInfoGameListsFail();
                    }
                });
    }

    @Override
    public void requestUserGameList(String userId) {
        if (callback != null){
            callback.cancel();
        }
        // Uses the fragment, not the activity, as the lifecycle. callback stays null until
        // bindView has run.
        MeRepository.getInstance().getUserInfoGameList(getFragment(),userId,callback);
    }

}
