package com.evmebex.android.lib.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logcat output that can be switched off as a whole (Builder.setLogSwitch). Calls without a tag
 * use TAG.
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    private static boolean logSwitch = true;

    private LogUtils() {
    }

    public static void d(Object msg) {
        d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (logSwitch) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (logSwitch) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(Object msg) {
        w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (logSwitch) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (logSwitch) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs the exception with its stack trace.
     */
    public static void showException(Exception e) {
        if (logSwitch && e != null) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setLogSwitch(boolean logSwitch) {
            LogUtils.logSwitch = logSwitch;
            return this;
        }
    }
}
