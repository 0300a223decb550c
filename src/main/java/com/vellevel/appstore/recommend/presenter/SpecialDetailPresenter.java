/*
 * Requests a special topic's detail by id and reports success or failure to the attached detail
 * view. attachView routes to attachSpecialView, which builds the one observer reused by every
 * load; loadSpecialDetail cancels any request on it before issuing the next.
 */
package com.vellevel.appstore.recommend.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.recommend.bean.SpecialDetailBean;
import com.vellevel.appstore.recommend.mvp.SpecialDetailContract;
import com.vellevel.appstore.recommend.request.RecommendApi;

public class SpecialDetailPresenter extends MvpBasePresenter implements SpecialDetailContract.SpecialDetailPresenter {

    private SimpleObserver<SpecialDetailBean> requestCall;

    public void attachSpecialView(SpecialDetailContract.SpecialDetailView view) {
        super.attachView(view);
        // Both callbacks check that the view is still attached, so results arriving after detach
        // are dropped.
        requestCall = new SimpleObserver<>(getMvpView(), specialDetailBean -> {
            if (isViewAttached()) {
                ((SpecialDetailContract.SpecialDetailView) getMvpView()).reqSpecialSuc(specialDetailBean);
            }
        }, (ApiException e) -> {
            if (isViewAttached()) {
                ((SpecialDetailContract.SpecialDetailView) getMvpView()).reqSpecialFail();
            }
        });
    }

    @Override
    public void attachView(MvpView view) {
        attachSpecialView((SpecialDetailContract.SpecialDetailView) view);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    @Override
    public void loadSpecialDetail(String subjectId) {
        // Reuses the destroy-time cancel to stop any request still using the shared observer.
        cancelRequestOnDestroy();
        RecommendApi.getInstance().loadSpecialDetail(subjectId, requestCall);
    }
}
