package com.vellevel.appstore.utils;

import android.content.Context;

import com.evmebex.android.lib.utils.AppInfoUtil;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.settings.bean.AppConfigBean;
import com.vellevel.appstore.settings.bean.ExchangeGroupBean;
import com.vellevel.appstore.share.bean.ShareBean;
import com.vellevel.appstore.share.bean.ShareListBean;

import java.util.List;

/**
 * Keeps the server's app configuration in the preferences the screens read: whether downloads
 * and sharing are shown (per share target too), the QQ exchange group, and whether the Google
 * framework the config lists is installed on this device.
 */
public class AppConfigStorage {

    private AppConfigStorage() {
    }

    public static void saveAppConfig(Context context, AppConfigBean config) {
        if (context == null || config == null) {
            return;
        }
        PreferenceHelper.saveInt(context, "isShowDownload", config.getIsShowDownload());

        ShareBean share = config.getShare();
        if (share != null) {
            PreferenceHelper.saveInt(context, "app_share_status", share.getStatus());
            ShareListBean list = share.getList();
            if (list != null) {
                PreferenceHelper.saveInt(context, "app_share_status_wx", list.getWx());
                PreferenceHelper.saveInt(context, "app_share_status_wx_moments", list.getWxMoments());
                PreferenceHelper.saveInt(context, "app_share_status_sina", list.getSina());
                PreferenceHelper.saveInt(context, "app_share_status_qq", list.getQq());
                PreferenceHelper.saveInt(context, "app_share_status_qzone", list.getQzone());
            }
        }

        ExchangeGroupBean group = config.getTxmExchangeQQ();
        if (group != null) {
            PreferenceHelper.saveInt(context, "exchange_group_qq", group.getQq());
            PreferenceHelper.saveString(context, "exchange_group_key", group.getKey());
        }

        // The framework counts as installed when every package the config names is installed.
        List<String> googleFrame = config.getGoogleFrame();
        if (googleFrame != null && !googleFrame.isEmpty()) {
            boolean installed = true;
            AppInfoUtil appInfoUtil = AppInfoUtil.getInstance(context);
            for (String packageName : googleFrame) {
                if (!appInfoUtil.isAppInstalled(packageName)) {
                    installed = false;
                    break;
                }
            }
            PreferenceHelper.saveBoolean(context, "isInstallGoogleFrame", installed);
        }
    }
}
