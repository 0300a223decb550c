/*
 * Keeps one process-wide AppMaster that passes app-level queries and logout on to an IApp
 * registered through setApp. Until setApp runs, or after it is given null, every getter returns
 * null or 0 and logout does nothing. getChannel falls back to "009" when its lookup gives an empty
 * string.
 */
package com.evmebex.android.lib.base;

import android.content.Context;

import com.b.a.b.a;
import com.evmebex.android.lib.utils.StringUtils;

public class AppMaster implements IApp {


    /**
     * Created lazily by the first getInstance call and never replaced afterwards.
     */
    private static AppMaster mInstance;

    @Override
    public Context getAppContext() {
        return app == null ? null : app.getAppContext();
    }

    @Override
    public void logout() {
        if (app != null) {
            app.logout();
        }
    }

    public String getChannel() {
        if (app != null) {
            // Unlike the other getters, this one does not delegate to app. The app check only
            // gates the call, and the context passed in comes from app via getAppContext.
            String channelName = a.a(getAppContext());

            if (StringUtils.isEmpty(channelName)) {
                channelName = "009";
            }

            return channelName;
        }

        return null;
    }

    @Override
    public String getVersionName() {
        return app == null ? null : app.getVersionName();
    }

    @Override
    public long getVersionCode() {
        return app == null ? 0 : app.getVersionCode();
    }

    @Override
    public String getApplicationId() {
        return app == null ? null : app.getApplicationId();
    }

    private AppMaster() {
    }

    public static AppMaster getInstance() {
        if (mInstance == null) {
            mInstance = new AppMaster();
        }
        return mInstance;
    }

    private IApp app;

    public void setApp(IApp app) {
        this.app = app;
    }
}
