/*
 * Loads paged review lists for TodayHotView through the repository's listTodayHotAppraise, keeping
 * no paging state of its own.
 */
package com.vellevel.appstore.appraise.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.appraise.contract.TodayHotContract;
import com.vellevel.appstore.appraise.repository.AppraiseRepository;
import com.trello.rxlifecycle2.LifecycleProvider;

public class TodayHotAppraisePresenter extends MvpBasePresenter<TodayHotContract.TodayHotView> implements TodayHotContract.TodayHotPresenter {

    @Override
    public void cancelRequestOnDestroy() {

    }

    /**
     * Fetches page pageNum with SimpleObserver and reports to the load-more callbacks; the caller
     * supplies pageNum.
     */
    @Override
    public void loadMoreTodayHot(LifecycleProvider lifecycle, int pageNum) {
        AppraiseRepository.getInstance()
                .listTodayHotAppraise(lifecycle,pageNum, new SimpleObserver<>(getMvpView(), appraises -> {
                    // The view check skips the callback when the screen has detached before the
                    // response arrives.
                    if (isViewAttached()){
                        getMvpView().loadMoreSucc(appraises);
                    }
                }, throwable -> {
                    if (isViewAttached()){
                        getMvpView().loadMoreFail();
                    }
                }));
    }

    /**
     * Makes the same repository call as loadMoreTodayHot, but with LoadingObserver and the
     * initial-list callbacks listTodayHotAppraiseSucc and listTodayHotAppraiseFail.
     */
    @Override
    public void listTodayHotAppraise(LifecycleProvider lifecycle,  int pageNum) {
        AppraiseRepository.getInstance()
                .listTodayHotAppraise(lifecycle,pageNum, new LoadingObserver<>(getMvpView(), appraises -> {
                    if (isViewAttached()){
                        getMvpView().listTodayHotAppraiseSucc(appraises);
                    }
                }, throwable -> {
                    if (isViewAttached()){
                        getMvpView().listTodayHotAppraiseFail();
                    }
                }));
    }
}
