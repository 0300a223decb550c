package com.evmebex.android.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.evmebex.android.lib.base.AppMaster;

/**
 * Resource lookups. The forms without a Context use the application context from AppMaster (or,
 * before AppMaster.setApp, the one given to ContextHolder.init).
 */
public class ResUtil {

    private static Context appContext() {
        Context context = AppMaster.getInstance().getAppContext();
        return context != null ? context : ContextHolder.getContext();
    }

    public static String getString(@StringRes int resId) {
        return getString(appContext(), resId);
    }

    public static String getString(Context context, @StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * The resource string used as a format, e.g. "Version %s" with "1.2" gives "Version 1.2".
     */
    public static String getString(Context context, @StringRes int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static int getColor(@ColorRes int resId) {
        return getColor(appContext(), resId);
    }

    public static int getColor(Context context, @ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * The dimension in whole pixels.
     */
    public static int getDimens(Context context, @DimenRes int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return getDrawable(appContext(), resId);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
