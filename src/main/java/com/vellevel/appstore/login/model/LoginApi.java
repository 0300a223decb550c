/*
 * Singleton gateway for the account requests. Each public method builds an observable from the
 * UserApi service and maps it through HttpResultFunc. It then passes that observable to the
 * inherited subscribe, together with the caller's lifecycle provider and observer. Presenters call
 * it with their activity as the lifecycle and keep one observer per kind of request.
 */
package com.vellevel.appstore.login.model;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.evmebex.android.lib.utils.StringUtils;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.login.api.UserApi;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class LoginApi extends BaseRepository {

    /**
     * The instance lives in a nested holder class, so it is created the first time this method
     * runs. JVM class initialization makes that creation happen once.
     */
    public static LoginApi getInstance() {
        return LoginApi.InstanceHolder.instance;
    }

    private LoginApi() {

    }

    /**
     * Looks up the UserApi from ServiceHolder on every call instead of caching it. The method lock
     * serializes these lookups.
     */
    private synchronized UserApi getService() {
        return ServiceHolder.getInstance().getService(UserApi.class);
    }

    public void checkPhoneNumber(LifecycleProvider lifecycle, String phoneNum, Observer<UserInfoBean> observer) {
        Observable observable = getService().checkMobile(phoneNum)
                .map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    public void register(LifecycleProvider lifecycle, String phoneNum, String smsCode, Observer<UserInfoBean> observer) {
        Observable observable = getService().register(phoneNum, smsCode)
                .map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    public void login(LifecycleProvider lifecycle, String phoneNum, String password, String smsCode, Observer<UserInfoBean> observer) {
        // Exactly one branch below assigns this, so subscribe never receives it as null.
        Observable observable = null;

        // SMS login when no password is given, password login otherwise
        if(StringUtils.isEmpty(password)) {
            observable = getService().loginByCaptcha(phoneNum, smsCode)
                    .map(new HttpResultFunc<>());
        }else {
            observable = getService().login(phoneNum, password).map(new HttpResultFunc<>());
        }
        subscribe(lifecycle, observable, observer);
    }

    public void sendSms(LifecycleProvider lifecycle, String phoneNum, String operate, Observer<UserInfoBean> observer) {
        Observable observable = getService().sendSmsCaptcha(phoneNum, operate)
                .map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }

    public void forgotPassword(LifecycleProvider lifecycle, String phoneNum, String smsCode, String password, Observer<UserInfoBean> observer) {
        Observable observable = getService().forgotPassword(phoneNum, smsCode, password)
                .map(new HttpResultFunc<>());
        subscribe(lifecycle, observable, observer);
    }


    public void resetPassword(LifecycleProvider lifecycle,String phoneNum,String password,String oldPassword,Observer<UserInfoBean> observer){
        Observable observable = getService().changePassword(phoneNum,password,oldPassword)
                .map(new HttpResultFunc<>());
        subscribe(lifecycle,observable,observer);
    }

    /**
     * The JVM initializes this holder only when instance is first read. The private constructor
     * keeps other code from creating more instances.
     */
    private static class InstanceHolder {
        private final static LoginApi instance = new LoginApi();
    }
}
