/*
 * Fetches a user's appraise pages from MeRepository and passes them to the attached view.
 * requestTodayHotAppraise and requestMoreAppraise make the same getAppraiseList call with the
 * caller's page. They differ only in which view callbacks get the result, so the view can treat a
 * first page and a later page differently. Each callback checks isViewAttached first, so a
 * response that arrives after the view has gone is dropped.
 */
package com.vellevel.appstore.me.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.repository.MeRepository;
import com.trello.rxlifecycle2.LifecycleProvider;

public class AppraisePresenter2 extends MvpBasePresenter<ProfileContract.AppraiseView> implements ProfileContract.AppraisePresenter{

    @Override
    public void requestTodayHotAppraise(LifecycleProvider provider, String userId,int page) {
        MeRepository.getInstance().getAppraiseList(provider, userId, page, new SimpleObserver<>(getMvpView(),data -> {

            if(isViewAttached()) {
                getMvpView().listTodayHotAppraiseSucc(data);
            }

        },error -> {

            if(isViewAttached()) {
                getMvpView().listTodayHotAppraiseFail();
            }

        }));
    }

    @Override
    public void requestMoreAppraise(LifecycleProvider provider, String userId, int page) {
        // Same request as requestTodayHotAppraise; only the success and failure targets change to
        // loadMoreSucc and loadMoreFail.
        MeRepository.getInstance().getAppraiseList(provider, userId,page, new SimpleObserver<>(getMvpView(),data -> {

            if(isViewAttached()) {
                getMvpView().loadMoreSucc(data);
            }
        },error -> {

            if(isViewAttached()) {
                getMvpView().loadMoreFail();
            }
        }));

    }

    @Override
    public void cancelRequestOnDestroy() {
    }
}
