package com.vellevel.appstore.settings.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.core.bean.UpdateResponse;

/**
 * Pairs the settings presenter with its view. The presenter takes requests to log out, to set the
 * auto-follow switch to a status and to check the version. The view declares a success and a
 * failure callback for logout and for the switch (the switch success carries the status, failures
 * carry a message), plus hasNewVersion carrying the update response.
 */
public interface SettingContract {
    interface SettingPresenter extends MvpPresenter<SettingView> {
        /**
         * 退出登录
         */
        void logout();

        /**
         * 自动关注开关
         */
        void switchAutoFollow(int status);

        void checkVersion();
    }

    interface SettingView extends MvpView {
        /**
         * 退出登录成功
         */
        void getLogoutSuc();

        /**
         * 退出登录失败
         */
        void getLogoutFail(String msg);

        /**
         * 自动关注开关设置成功
         */
        void autoFollowSwitchSuc(int status);

        /**
         * 自动关注开关设置失败
         */
        void autoFollowSwitchFail(String msg);

        void hasNewVersion(UpdateResponse response);
    }
}
