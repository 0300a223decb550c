/*
 * Presenter for password recovery. Attaching a ForgotView builds two observers: one for SMS sends,
 * and one shared by forgotPassword and resetPassword. Each call reuses these observers for
 * LoginApi requests, and every outcome first hides the loading indicator. SMS results go to
 * sendSmsSuc or sendSmsFail. A recovery success goes to forgotSuc, while a recovery error shows
 * its message only for codes 2000, 2001 and 3060 and is otherwise silent.
 */
package com.vellevel.appstore.login.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.login.contract.LoginContract.ForgotPresenter;
import com.vellevel.appstore.login.contract.LoginContract.ForgotView;
import com.vellevel.appstore.login.model.LoginApi;

public class ForgotPresenterImpl extends MvpBasePresenter implements ForgotPresenter {

    private BaseObserver<UserInfoBean> forgotSubscriber;
    private SimpleObserver<UserInfoBean> smsSubscriber;

    @Override
    public void attachView(MvpView mvpView) {
        // A view of any other type fails this cast with a ClassCastException.
        attachForgotView((ForgotView) mvpView);
    }

    public void attachForgotView(ForgotView mvpView) {
        super.attachView(mvpView);
        smsSubscriber = new SimpleObserver<>(getMvpView(),
                new BaseObserver.Callback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean data) {
                        if (isViewAttached()) {
                            if (getMvpView() != null) {
                                getMvpView().dismissLoading();
                            }
                            ((ForgotView) getMvpView()).sendSmsSuc(data);
                        }
                    }
                }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException exception) {
                if (isViewAttached()) {
                    if (getMvpView() != null) {
                        getMvpView().dismissLoading();
                    }
                    ((ForgotView) getMvpView()).sendSmsFail();
                }
            }
        });

        // forgotPassword and resetPassword both use this observer, so starting either one calls
        // cancel on it even while the other is using it.
        forgotSubscriber = new BaseObserver<>(getMvpView(),
                new BaseObserver.Callback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean data) {
                        if (isViewAttached()) {
                            if (getMvpView() != null) {
                                getMvpView().dismissLoading();
                            }
                            ((ForgotView) getMvpView()).forgotSuc(data);
                        }
                    }
                }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException exception) {
                if (isViewAttached()) {
                    if (getMvpView() != null) {
                        getMvpView().dismissLoading();
                    }
                    // Only these three codes reach the view as a message. Any other failure ends
                    // with the loading indicator hidden and no further feedback. For example, code
                    // 2001 shows exception.getErrorMsg(), while code 2130 shows nothing.
                    if (2000 == exception.getErrorCode() || 2001 == exception.getErrorCode() || 3060 == exception.getErrorCode()) {
                        if (getMvpView() != null) {
                            getMvpView().showError(exception.getErrorMsg());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void cancelRequestOnDestroy() {
        // Cancels both observers but leaves them assigned. A later attach replaces them with new
        // ones.
        if (smsSubscriber != null) {
            smsSubscriber.cancel();
        }
        if (forgotSubscriber != null) {
            forgotSubscriber.cancel();
        }
    }

    @Override
    public void sendSms(String phoneNumber, String operate) {
        // cancel runs on the same observer that is then reused for the new send.
        if (smsSubscriber != null) {
            smsSubscriber.cancel();
        }
        LoginApi.getInstance().sendSms(getActivity(), phoneNumber, operate, smsSubscriber);
    }

    @Override
    public void forgotPassword(String phoneNumber, String captcha, String password) {
        if (forgotSubscriber != null) {
            forgotSubscriber.cancel();
        }
        LoginApi.getInstance().forgotPassword(getActivity(), phoneNumber, captcha, password, forgotSubscriber);
    }

    @Override
    public void resetPassword(String phoneNumber, String captcha, String password) {
        if (forgotSubscriber != null) {
            forgotSubscriber.cancel();
        }
        // Goes through LoginApi.resetPassword, which calls changePassword, using the same observer
        // and callbacks as forgotPassword. Either way, the view gets forgotSuc on success.
        LoginApi.getInstance().resetPassword(getActivity(),phoneNumber,captcha,password,forgotSubscriber);
    }
}
