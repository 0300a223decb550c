/*
 * Contract an application supplies so AppMaster can pass on context, version and logout requests.
 */
package com.evmebex.android.lib.base;

import android.content.Context;

public interface IApp {
    public Context getAppContext();
    void logout();
    String getVersionName();
    long getVersionCode();
    String getApplicationId();
}
