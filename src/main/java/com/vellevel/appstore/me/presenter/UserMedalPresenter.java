/*
 * Loads a user's medal list and reports it to the medal view. A single observer created in
 * bindView is cancelled before each reuse in requestMedalList and again in cancelRequestOnDestroy.
 * bindView must therefore run before the first request.
 */
package com.vellevel.appstore.me.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.repository.MeRepository;
import com.vellevel.appstore.share.bean.ShareMedalDetail;

import java.util.ArrayList;

public class UserMedalPresenter extends MvpBasePresenter implements ProfileContract.MedalListPresenter {

    private SimpleObserver callback;

    @Override
    public void attachView(MvpView view) {
        bindView((ProfileContract.MedalListView)view);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (callback != null){
            callback.cancel();
        }
    }

    @Override
    public void requestMedalList(String userId) {
        if (callback != null){
            callback.cancel();
        }
        // The activity serves as the lifecycle. The result arrives as the
        // ArrayList<ShareMedalDetail> declared by MeRepository.getMedalDetails.
        MeRepository.getInstance().getMedalDetails(getActivity(),userId,callback);
    }

    public void bindView(ProfileContract.MedalListView view){
        super.attachView(view);
        // Success and failure both do nothing once the view has detached.
        callback = new SimpleObserver<ArrayList<ShareMedalDetail>>(getMvpView(),
                list->{
                    if (isViewAttached()){
                        ((ProfileContract.MedalListView)getMvpView()).getUserMedalListsSuc(list);
                    }
                },
                throwable -> {
                    if (isViewAttached()){
                        ((ProfileContract.MedalListView)getMvpView()).getUserMedalListsFail();
                    }
                });
    }

}
