package com.evmebex.android.lib.utils;

import java.io.Serializable;

/**
 * An installed app as AppInfoUtil reads it. Serializable so that Parcel.writeList can carry it.
 */
public class AppInfo implements Serializable {

    private final String appName;
    private final String packageName;
    private final String versionName;
    private final int versionCode;

    public AppInfo(String appName, String packageName, String versionName, int versionCode) {
        this.appName = appName;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
