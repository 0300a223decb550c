/*
 * Sends profile edits to UserApi.editUserInfo, adding the signed-in user's id and token from
 * UserSession to the fields the caller supplies. getInstance creates the single instance lazily
 * under a class lock.
 */
package com.vellevel.appstore.me.repository;

import com.evmebex.android.lib.retrofit.HttpResultFunc;
import com.vellevel.appstore.base.BaseRepository;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.me.api.UserApi;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * 用户信息修改
 */
public class ProfileRepository extends BaseRepository {

    private static ProfileRepository instance;

    private ProfileRepository() {
    }

    /**
     * Because the method is synchronized, concurrent first calls all get the same instance.
     */
    public static synchronized ProfileRepository getInstance() {
        if (instance == null)
            instance = new ProfileRepository();

        return instance;
    }

    private synchronized UserApi getApi() {
        return ServiceHolder.getInstance().getService(UserApi.class);
    }

    /**
     * 修改用户资料
     */
    public void updateProfile(LifecycleProvider lifecycle, String avatar, String userName, String sex, String constellation, String village, String province, Observer<Object> observer) {
        // Callers such as AvatarPresenter pass null for the fields they are not changing. Each
        // argument is passed to editUserInfo in this order, after the session id and token.
        Observable<Object> observable = getApi().editUserInfo(
                UserSession.getInstance().getUserId(),
                UserSession.getInstance().getUserToken(),
                avatar,
                userName,
                sex,
                constellation,
                village,
                province).map(new HttpResultFunc<>());

        subscribe(lifecycle, observable, observer);
    }


}
