/*
 * Defines the MVP pair for submitting a UserInfoBean to a caller-supplied URL. The view only has a
 * success callback, which gets a UserInfoBean and an int entry value, and no failure method is
 * declared.
 */
package com.vellevel.appstore.me.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.login.bean.UserInfoBean;

public interface UserInfoEditContract {

    /**
     * 提交成功回调
     */
    interface UserInfoEditView extends MvpView {

        void onCommitSuc(UserInfoBean userInfoBean,int entry);

    }

    /**
     * 提交用户信息
     */
    interface UserInfoEditPresenter extends MvpPresenter<UserInfoEditView> {

        void submitUserInfo(UserInfoBean requestBody, final String url);

    }
}
