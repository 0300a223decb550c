/*
 * Shows Android toasts through the application context, either of a given context or the app-wide
 * one. The s, l and show* helpers each fire an independent toast. show and showToast share one
 * static Toast handle under the class lock and cancel the previous toast first, so only the latest
 * toast from that path stays on screen. They also swap error-like text for a network error string.
 */
package com.evmebex.android.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmebex.android.lib.R;
import com.evmebex.android.lib.base.AppMaster;

public class ToastUtil {

    public ToastUtil() {

    }

    /**
     * 短时间显示toast信息
     */
    public static void s(String msg) {
        Toast.makeText(AppMaster.getInstance().getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短时间显示toast信息
     */
    public static void s(Context context, String msg) {
        // The application context is used so the toast holds no reference to the caller's
        // activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void l(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void s(Context context,@StringRes int stringResId) {
        Toast.makeText(context.getApplicationContext(), stringResId, Toast.LENGTH_SHORT).show();
    }

    public static void l(Context context, @StringRes int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    public static void showShortToastWithContext(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToastWithContext(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToastById(Context context, @StringRes int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    public static void showLongToastResId(Context context, @StringRes int resId) {
        showLongToastById(context, resId);
    }

    /**
     * Holds the toast last shown by showToast, and cancel clears it. Every access runs inside the
     * synchronized static methods.
     */
    private static Toast mToast = null;

    private static Resources mRes = null;
    private static String mPackageName = null;
    private static View toastView = null;
    private static ImageView toastImage = null;
    private static TextView toastText = null;
    private static TextView toastInfo = null;

    public synchronized static void show(Context context, @StringRes int resid) {
        String toastMsg = context.getApplicationContext().getString(resid);
        // Empty resource text shows nothing and leaves any previous toast showing, because cancel
        // only runs inside showToast.
        if ( !StringUtils.isEmpty(toastMsg) ) {
            showToast(context, toastMsg);
        }
    }

    public synchronized static void showToast(Context context, String msg) {
        // Cancelling before the blank check means even blank input dismisses the toast currently
        // shown.
        cancel();
        if ( StringUtils.isEmpty(msg) || StringUtils.isEmpty(msg.trim()) ) {
            return;
        }
        // Lower-casing makes the keyword check case-insensitive, e.g. "JSONException: x" becomes
        // "jsonexception: x" and matches.
        String temp = msg.toLowerCase();
        LogUtils.e(msg);
        // Any text containing exception, java or json is replaced by the network_error string,
        // while the original text is still logged above.
        if ( temp.indexOf("exception") != -1 || temp.indexOf("java") != -1 || temp.indexOf("json") != -1 ) {
            mToast = Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }

        mToast.show();
    }


    public synchronized static void cancel() {
        if ( mToast != null )
            mToast.cancel();
        // The handle is reset to null so a second cancel call does nothing.
        mToast = null;
    }

}
