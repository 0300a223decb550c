/*
 * Declares three view/presenter pairs: phone checking, login with registration and SMS, and
 * password recovery. Each presenter method starts a request, and its outcome reaches the matching
 * view method.
 */
package com.vellevel.appstore.login.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.login.bean.UserInfoBean;

public interface LoginContract {

    interface CheckPhoneView extends MvpView {

        /**
         * operate is the value carried in the check-phone response, passed along unchanged by the
         * presenter.
         */
        void checkPhoneNumSuc(int operate);
    }

    interface CheckPhonePresenter extends MvpPresenter<CheckPhoneView> {

        void checkPhoneNumber(String phoneNumber);
    }

    interface LoginView extends MvpView {

        void registerSuc(UserInfoBean userInfoBean);

        void loginSuc(UserInfoBean userInfoBean);

        void loginFail();

        void sendSmsSuc(UserInfoBean userInfoBean);

        void sendSmsFail();
    }

    interface LoginPresenter extends MvpPresenter<LoginView> {

        void register(String phoneNumber, String password);

        void login(String phoneNumber, String password, String captcha);

        /**
         * operate is a string here and goes straight into the SMS request, unlike the int that
         * checkPhoneNumSuc reports.
         */
        void sendSms(String phoneNumber, String operate);
    }

    interface ForgotView extends MvpView {

        void sendSmsSuc(UserInfoBean userInfoBean);

        void sendSmsFail();

        void forgotSuc(UserInfoBean userInfoBean);
    }

    interface ForgotPresenter extends MvpPresenter<ForgotView> {

        void sendSms(String phoneNumber, String operate);

        void forgotPassword(String phoneNumber, String captcha, String password);

        void resetPassword(String phoneNumber,String captcha,String password);
    }
}
