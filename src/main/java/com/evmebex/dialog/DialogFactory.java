/*
 * Builds and shows MaterialDialog instances with black content text, one shared primary button
 * color, and each button callback wrapped in ClickDebounceCallback, with an empty lambda used when
 * the caller passes null. Only showConfirmDialog keeps its dialog in a static field. It dismisses
 * a previous one still on screen and uses onDestroyed to clear the field when the owning activity
 * is destroyed. Every other method calls show() on the builder and returns the dialog already
 * showing, without keeping a reference.
 */
package com.evmebex.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.callback.ClickDebounceCallback;
import com.evmebex.common.R;

/**
 * MaterialDialog 的创建工具，按钮回调为空时使用空实现
 */
public class DialogFactory {
    /**
     * Holds the latest confirm dialog, and through it the activity, until the release registered
     * in showConfirmDialog clears it.
     */
    private static MaterialDialog dialog;
    /**
     * Shows a confirm dialog for messageResId with fixed title, OK and cancel texts, replacing one
     * still on screen, and returns it.
     */
    public static MaterialDialog showConfirmDialog(Activity activity, @StringRes int messageResId,
                                                   MaterialDialog.SingleButtonCallback onPositiveCallback,
                                                   MaterialDialog.SingleButtonCallback onNegativeCallback) {
        // A previous dialog that is no longer showing is not dismissed here; the assignment below
        // simply replaces it in the field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Null callbacks become empty lambdas, so ClickDebounceCallback always receives a callback
        // object for both buttons.
        dialog = new MaterialDialog.Builder(activity)
                .title(com.evmebex.common.R.string.a_1166)
                .contentColor(ResUtil.getColor(activity, R.color.black))
                .content(messageResId)
                .positiveText(com.evmebex.common.R.string.a_0092)
                .negativeText(com.evmebex.common.R.string.cancel)
                .onPositive(new ClickDebounceCallback(onPositiveCallback == null ? (dialog1, which) -> {
                } : onPositiveCallback))
                .onNegative(new ClickDebounceCallback(onNegativeCallback == null ? (dialog1, which) -> {
                } : onNegativeCallback))
                .negativeColor(ResUtil.getColor(activity, R.color.style_primary_color2))
                .positiveColor(ResUtil.getColor(activity, R.color.style_primary_color2))
                .build();
        dialog.show();
        // The local copy lets the release below tell whether the field still points at this
        // dialog.
        final MaterialDialog shown = dialog;
        onDestroyed(activity, () -> {
            // If a later call has already stored another dialog, that one is left for its own
            // release to clear.
            if (dialog == shown) {
                dialog = null;
            }
        });
        return shown;
    }

    /**
     * Runs release once, when activity is destroyed, so that a static field lets go of a dialog
     * and its activity.
     */
    public static void onDestroyed(Activity activity, Runnable release) {
        // The application is captured once so the listener can unregister itself from the same
        // object it was added to.
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // The listener hears every activity's destruction; identity comparison ignores all
                // but the one passed in.
                if (destroyed != activity) {
                    return;
                }
                release.run();
                // Unregistering right after release keeps it to a single run and drops the
                // listener's hold on the activity and the release.
                app.unregisterActivityLifecycleCallbacks(this);
            }

            // The remaining lifecycle events need no handling.
            @Override public void onActivityCreated(Activity a, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle outState) { }
        });
    }

    /**
     * Dialog with one OK button; content and button text come from resource ids.
     */
    public static MaterialDialog createSingleButtonDialog(Context context, int contentStrId, int okStrId, MaterialDialog.SingleButtonCallback okCallback) {
        return new MaterialDialog.Builder(context)
                .content(contentStrId)
                .contentColor(ResUtil.getColor(context, R.color.black))
                .positiveText(okStrId)
                .onPositive(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .positiveColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .show();
    }

    /**
     * Like createSingleButtonDialog with a cancel button added, whose callback is wrapped the same
     * way.
     */
    public static MaterialDialog createDualButtonDialog(Context context, int contentStrId, int okStrId, int cancelStrId, MaterialDialog.SingleButtonCallback okCallback, MaterialDialog.SingleButtonCallback cancelCallback) {
        return new MaterialDialog.Builder(context)
                .content(contentStrId)
                .contentColor(ResUtil.getColor(context, R.color.black))
                .positiveText(okStrId)
                .negativeText(cancelStrId)
                .onPositive(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .onNegative(new ClickDebounceCallback(cancelCallback == null ? (dialog1, which) -> {
                } : cancelCallback))
                .negativeColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .positiveColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .show();
    }

    /**
     * Same as createSingleButtonDialog, but the content is a plain string instead of a resource
     * id.
     */
    public static MaterialDialog createTextDialog(Context context, String contentStr, int okStrId, MaterialDialog.SingleButtonCallback okCallback) {
        return new MaterialDialog.Builder(context)
                .content(contentStr)
                .contentColor(ResUtil.getColor(context, R.color.black))
                .positiveText(okStrId)
                .onPositive(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .positiveColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .show();
    }

    public static MaterialDialog createProgressDialog(Context context, int contentStrId) {
        // The id goes to customView rather than content, so it is inflated as the dialog body, and
        // false keeps it out of a scroll wrapper. No button text or callback is set here.
        return new MaterialDialog.Builder(context).customView(contentStrId, false)
                .positiveColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .show();
    }

    /**
     * Takes an already built view with one positive button; false again skips the scroll wrapper.
     */
    public static MaterialDialog createViewDialogSingle(Context context, View customView, int okTextRes, MaterialDialog.SingleButtonCallback okCallback) {
        return new MaterialDialog.Builder(context)
                .customView(customView, false)
                .positiveColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .positiveText(okTextRes)
                .onPositive(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .show();
    }

    /**
     * Custom view with positive and negative buttons, each callback wrapped as in the other
     * dialogs.
     */
    public static MaterialDialog createCustomViewDialog(Context context, View customView, int okTextRes, int cancelTextRes, MaterialDialog.SingleButtonCallback okCallback, MaterialDialog.SingleButtonCallback cancelCallback) {
        return new MaterialDialog.Builder(context)
                .customView(customView, false)
                .negativeColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .positiveColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .positiveText(okTextRes)
                .negativeText(cancelTextRes)
                .onPositive(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .onNegative(new ClickDebounceCallback(cancelCallback == null ? (dialog1, which) -> {
                } : cancelCallback))
                .show();
    }

    /**
     * Title from a resource id, body from a string, plus two buttons.
     */
    public static MaterialDialog createTitledDialog(Context context, int titleTextRes, String contentTextStr, int okTextRes, int cancelTextRes, MaterialDialog.SingleButtonCallback okCallback, MaterialDialog.SingleButtonCallback cancelCallback) {
        return new MaterialDialog.Builder(context)
                .content(contentTextStr)
                .title(titleTextRes)
                .contentColor(ResUtil.getColor(context, R.color.black))
                .positiveText(okTextRes)
                .negativeText(cancelTextRes)
                .onPositive(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .onNegative(new ClickDebounceCallback(cancelCallback == null ? (dialog1, which) -> {
                } : cancelCallback))
                .negativeColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .positiveColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .show();
    }

    /**
     * Titled custom view only; the button colors are set, but no button text or callback is given.
     */
    public static MaterialDialog createViewDialog(Context context, int titleTextRes, View view) {
        return new MaterialDialog.Builder(context)
                .customView(view, false)
                .negativeColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .positiveColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .title(titleTextRes)
                .show();
    }

    /**
     * Combines createViewDialog's title and view with createCustomViewDialog's two buttons and
     * callbacks.
     */
    public static MaterialDialog createCustomViewDialogWithTitle(Context context, int titleTextRes, View customView, int okTextRes, int cancelTextRes, MaterialDialog.SingleButtonCallback okCallback, MaterialDialog.SingleButtonCallback cancelCallback) {
        return new MaterialDialog.Builder(context)
                .customView(customView, false)
                .negativeColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .positiveColor(ResUtil.getColor(context, R.color.style_primary_color2))
                .positiveText(okTextRes)
                .title(titleTextRes)
                .negativeText(cancelTextRes)
                .onPositive(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .onNegative(new ClickDebounceCallback(cancelCallback == null ? (dialog1, which) -> {
                } : cancelCallback))
                .show();
    }
}
