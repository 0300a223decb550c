package com.vellevel.appstore.download;

import com.evmebex.android.lib.utils.AppInfo;
import com.evmebex.android.lib.utils.AppInfoUtil;
import com.vellevel.appstore.common.AppStoreApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a copy of the list of installed apps, so screens need not scan the package manager on the
 * main thread. syncAppList refreshes the copy in the background.
 */
public class AppInstallManager {

    private static AppInstallManager instance;

    private final List<AppInfo> installedApps = new ArrayList<>();

    private AppInstallManager() {
    }

    public static synchronized AppInstallManager getInstance() {
        if (instance == null) {
            instance = new AppInstallManager();
        }
        return instance;
    }

    /**
     * Rescans the installed apps on a background thread and replaces the kept copy.
     */
    public void syncAppList() {
        Thread thread = new Thread(() -> {
            List<AppInfo> apps = AppInfoUtil.getInstance(AppStoreApplication.getInstance()).getInstalledApps();
            synchronized (installedApps) {
                installedApps.clear();
                if (apps != null) {
                    installedApps.addAll(apps);
                }
            }
        }, "app-list-sync");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A copy of the last scanned list; empty until the first sync has finished.
     */
    public List<AppInfo> getInstalledApps() {
        synchronized (installedApps) {
            return new ArrayList<>(installedApps);
        }
    }
}
