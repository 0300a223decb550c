/*
 * Presenter for the login screen. Attaching a LoginView builds three observers, for registration,
 * login and SMS sends. register, login and sendSms each cancel and reuse their observer for a
 * LoginApi request. None of these callbacks calls dismissLoading. Registration errors show their
 * message, SMS errors call sendSmsFail, and login errors reach the view only for code 2130.
 */
package com.vellevel.appstore.login.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.login.contract.LoginContract.LoginPresenter;
import com.vellevel.appstore.login.contract.LoginContract.LoginView;
import com.vellevel.appstore.login.model.LoginApi;

public class LoginPresenterImpl extends MvpBasePresenter implements LoginPresenter {

    private BaseObserver<UserInfoBean> registerSubscriber;
    private BaseObserver<UserInfoBean> loginSubscriber;
    private SimpleObserver<UserInfoBean> smsSubscriber;

    @Override
    public void attachView(MvpView mvpView) {
        // Any view that does not implement LoginView fails this cast with a ClassCastException.
        attachLoginView((LoginView) mvpView);
    }

    public void attachLoginView(LoginView mvpView) {
        super.attachView(mvpView);
        // All three observers exist only after attach, so a request made before attachView hands
        // null to LoginApi.
        registerSubscriber = new BaseObserver<>(getMvpView(),
                new BaseObserver.Callback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean data) {
                        if (isViewAttached()) {
                            ((LoginView) getMvpView()).registerSuc(data);
                        }
                    }
                }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException exception) {
                if (isViewAttached()) {
                    ((LoginView) getMvpView()).showError(exception.getErrorMsg());
                }
            }
        });

        loginSubscriber = new BaseObserver<>(getMvpView(),
                new BaseObserver.Callback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean data) {
                        if (isViewAttached()) {
                            ((LoginView) getMvpView()).loginSuc(data);
                        }
                    }
                }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException exception) {
                if (isViewAttached()) {
                    // Only code 2130 triggers loginFail. A login error with any other code gives
                    // the view no callback from here.
                    if (2130 == exception.getErrorCode()) {
                        ((LoginView) getMvpView()).loginFail();
                    }
                }
            }
        });

        smsSubscriber = new SimpleObserver<>(getMvpView(),
                new BaseObserver.Callback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean data) {
                        if (isViewAttached()) {
                            ((LoginView) getMvpView()).sendSmsSuc(data);
                        }
                    }
                }, new BaseObserver.ErrorCallback() {
            @Override
            public void onError(ApiException exception) {
                if (isViewAttached()) {
                    ((LoginView) getMvpView()).sendSmsFail();
                }
            }
        });
    }

    @Override
    public void cancelRequestOnDestroy() {
        // Cancels each observer created by attach. The null checks cover a presenter destroyed
        // before any view was attached.
        if (registerSubscriber != null) {
            registerSubscriber.cancel();
        }
        if (loginSubscriber != null) {
            loginSubscriber.cancel();
        }
        if (smsSubscriber != null) {
            smsSubscriber.cancel();
        }
    }

    @Override
    public void register(String phoneNumber, String password) {
        if (registerSubscriber != null) {
            registerSubscriber.cancel();
        }
        LoginApi.getInstance().register(getActivity(), phoneNumber, password, registerSubscriber);
    }

    @Override
    public void login(String phoneNumber, String password, String captcha) {
        if (loginSubscriber != null) {
            loginSubscriber.cancel();
        }
        // LoginApi.login chooses the endpoint based on whether password is empty, so a captcha
        // login must pass an empty password.
        LoginApi.getInstance().login(getActivity(), phoneNumber, password, captcha, loginSubscriber);
    }

    @Override
    public void sendSms(String phoneNumber, String operate) {
        if (smsSubscriber != null) {
            smsSubscriber.cancel();
        }
        // operate is passed through as given, and on success the full response goes to sendSmsSuc.
        LoginApi.getInstance().sendSms(getActivity(), phoneNumber, operate, smsSubscriber);
    }

}
