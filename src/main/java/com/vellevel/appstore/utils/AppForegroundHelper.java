package com.vellevel.appstore.utils;

import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.download.AppInstallManager;

/**
 * Work done each time the app comes back to the foreground: the IM connection is checked (and
 * restored or dropped to match the login), and the installed-app list is rescanned, since apps may
 * have been installed or removed meanwhile.
 */
public class AppForegroundHelper {

    private AppForegroundHelper() {
    }

    public static void notifyForeground(AppStoreApplication app) {
        if (app == null) {
            return;
        }
        app.ensureImConnected();
        AppInstallManager.getInstance().syncAppList();
    }
}
