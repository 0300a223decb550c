/*
 * Fetches the discover home data and delivers it to the attached view. attachHomeView attaches the
 * view through the base presenter and then builds one BaseObserver: its success callback calls
 * returnDiscoverHome, and its error callback calls showError with the ApiException message.
 * loadDiscoverHome passes the reqFrom value and that observer to DiscoverApi.loadHome with the
 * activity. The observer exists only after a view is attached, and cancelRequestOnDestroy cancels
 * it.
 */
package com.vellevel.appstore.discover.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver;
import com.vellevel.appstore.discover.api.DiscoverApi;
import com.vellevel.appstore.discover.bean.DiscoverHomeBean;
import com.vellevel.appstore.discover.contract.DiscoverHomeContract;

public class DiscoverHomePresenterImpl extends MvpBasePresenter implements DiscoverHomeContract.DiscoverHomePresenter {

    private BaseObserver request;

    @Override
    public void attachView(MvpView view) {
        // Any view other than a DiscoverHomeView fails this cast with ClassCastException.
        DiscoverHomeContract.DiscoverHomeView mvpView = (DiscoverHomeContract.DiscoverHomeView) view;
        attachHomeView(mvpView);
    }

    public void attachHomeView(DiscoverHomeContract.DiscoverHomeView view) {
        super.attachView(view);
        request = new BaseObserver<>(getMvpView(), new DiscoverHomeDataCallback(), new DiscoverHomeErrorCallback());
    }


    @Override
    public void cancelRequestOnDestroy() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void loadDiscoverHome(String reqFrom) {
        DiscoverApi.getInstance().loadHome(getActivity(), reqFrom, request);
    }

    private class DiscoverHomeDataCallback implements BaseObserver.Callback<DiscoverHomeBean> {

        @Override
        public void onSuccess(DiscoverHomeBean data) {
            if (isViewAttached()) {
                ((DiscoverHomeContract.DiscoverHomeView) getMvpView()).returnDiscoverHome(data);
            }
        }
    }

    private class DiscoverHomeErrorCallback implements BaseObserver.ErrorCallback {

        @Override
        public void onError(ApiException e) {
            // Both callbacks check attachment, so a reply landing after detach is discarded.
            if (isViewAttached()) {
                ((DiscoverHomeContract.DiscoverHomeView) getMvpView()).showError(e.getErrorMsg());
            }
        }
    }
}
