package com.vellevel.appstore.im.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellevel.appstore.im.sdk.bean.SocketHost;

/**
 * IM settings and connection state, kept in shared preferences so that the app and IMPushService
 * read the same values. Every key is a ConfigKey; its name is the preference key.
 */
public class IMConfigToolkit {

    private static final String PREFS_NAME = "im_config";

    /**
     * MODE_MULTI_PROCESS makes each call reload the file when another process changed it.
     */
    @SuppressWarnings("deprecation")
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static String getString(Context context, ConfigKey key) {
        return getPreferences(context).getString(key.getName(), null);
    }

    public static void putString(Context context, ConfigKey key, String value) {
        getPreferences(context).edit().putString(key.getName(), value).apply();
    }

    public static boolean getBoolean(Context context, ConfigKey key, boolean defValue) {
        return getPreferences(context).getBoolean(key.getName(), defValue);
    }

    public static void putBoolean(Context context, ConfigKey key, boolean value) {
        getPreferences(context).edit().putBoolean(key.getName(), value).apply();
    }

    public static int getInteger(Context context, ConfigKey key, int defValue) {
        return getPreferences(context).getInt(key.getName(), defValue);
    }

    public static void putInteger(Context context, ConfigKey key, int value) {
        getPreferences(context).edit().putInt(key.getName(), value).apply();
    }

    public static long getLong(Context context, ConfigKey key, long defValue) {
        return getPreferences(context).getLong(key.getName(), defValue);
    }

    public static void putLong(Context context, ConfigKey key, long value) {
        getPreferences(context).edit().putLong(key.getName(), value).apply();
    }

    public static void remove(Context context, ConfigKey key) {
        getPreferences(context).edit().remove(key.getName()).apply();
    }

    public static String getUserId(Context context) {
        return getString(context, IMConfigKey.UserId);
    }

    public static void putUserId(Context context, String userId) {
        putString(context, IMConfigKey.UserId, userId);
    }

    public static String getCookie(Context context) {
        return getString(context, IMConfigKey.Cookie);
    }

    public static void putCookie(Context context, String cookie) {
        putString(context, IMConfigKey.Cookie, cookie);
    }

    public static String getDeviceCode(Context context) {
        return getString(context, IMConfigKey.DeviceCode);
    }

    /**
     * "userId@deviceCode" of the last successful device bind.
     */
    public static String getUserDeviceBindValue(Context context) {
        return getString(context, IMConfigKey.UserDeviceBindValue);
    }

    public static boolean isLogin(Context context) {
        return getBoolean(context, IMConfigKey.LoggedIn, false);
    }

    public static boolean isStopped(Context context) {
        return getBoolean(context, IMConfigKey.Stopped, false);
    }

    public static boolean isDestroyed(Context context) {
        return getBoolean(context, IMConfigKey.Destroyed, false);
    }

    /**
     * The host stored by IMPushManager2.connect, or null when no valid host and port are stored.
     */
    public static SocketHost getSocketHost(Context context) {
        String host = getString(context, IMConfigKey.UserHost);
        int port = getInteger(context, IMConfigKey.UserPort, 0);
        if (host == null || host.trim().isEmpty() || port <= 0) {
            return null;
        }
        return new SocketHost(host, port, true);
    }
}
