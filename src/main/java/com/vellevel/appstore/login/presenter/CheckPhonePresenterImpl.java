/*
 * Presenter for the phone check. Attaching a CheckPhoneView builds one observer, and every
 * checkPhoneNumber call reuses it for a LoginApi request. A successful result hides the loading
 * indicator and hands the response's operate value to the view. An error only hides the indicator
 * and tells the view nothing else.
 */
package com.vellevel.appstore.login.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.login.contract.LoginContract.CheckPhonePresenter;
import com.vellevel.appstore.login.contract.LoginContract.CheckPhoneView;
import com.vellevel.appstore.login.model.LoginApi;

public class CheckPhonePresenterImpl extends MvpBasePresenter implements CheckPhonePresenter {

    private SimpleObserver<UserInfoBean> checkPhoneSubscriber;

    @Override
    public void attachView(MvpView mvpView) {
        // Any view that is not a CheckPhoneView fails here with a ClassCastException.
        attachCheckPhoneView((CheckPhoneView) mvpView);
    }

    public void attachCheckPhoneView(CheckPhoneView mvpView) {
        super.attachView(mvpView);
        // This observer is built only on attach, so calling checkPhoneNumber before attachView
        // hands a null observer to LoginApi.
        checkPhoneSubscriber = new SimpleObserver<>(getMvpView(), new BaseObserver.Callback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                if (isViewAttached()) {
                    if (getMvpView() != null) {
                        getMvpView().dismissLoading();
                    }
                    ((CheckPhoneView) getMvpView()).checkPhoneNumSuc(data.getOperate());
                }
            }
        }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException exception) {
                if (isViewAttached() && getMvpView() != null) {
                    getMvpView().dismissLoading();
                }
            }
        });
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (checkPhoneSubscriber != null) {
            checkPhoneSubscriber.cancel();
        }
    }

    @Override
    public void checkPhoneNumber(String phoneNumber) {
        // cancel is called on the same observer that is then reused for the new request.
        if (checkPhoneSubscriber != null) {
            checkPhoneSubscriber.cancel();
        }
        LoginApi.getInstance().checkPhoneNumber(getActivity(), phoneNumber, checkPhoneSubscriber);
    }

}
