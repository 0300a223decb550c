package com.evmebex.dialog;

import android.app.Activity;
import android.content.Context;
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
     * Holds the last confirm dialog only. The create methods never touch it.
     */
    private static MaterialDialog dialog;
    /**
     * Builds a two-button confirm dialog for messageResId and returns it already showing. Each
     * callback is wrapped in ClickDebounceCallback after a null one is swapped for a no-op.
     */
    public static MaterialDialog showConfirmDialog(Activity activity, @StringRes int messageResId,
                                                   MaterialDialog.g onPositiveCallback,
                                                   MaterialDialog.g onNegativeCallback) {
        // A confirm dialog that is still showing is dismissed first, so at most one from this
        // method is visible at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new MaterialDialog.Builder(activity)
                .a(com.evmebex.common.R.string.a_1166)
                .c(ResUtil.getColor(activity, R.color.black))
                .b(messageResId)
                .d(com.evmebex.common.R.string.a_0092)
                .g(com.evmebex.common.R.string.cancel)
                .a(new ClickDebounceCallback(onPositiveCallback == null ? (dialog1, which) -> {
                } : onPositiveCallback))
                .b(new ClickDebounceCallback(onNegativeCallback == null ? (dialog1, which) -> {
                } : onNegativeCallback))
                .f(ResUtil.getColor(activity, R.color.style_primary_color2))
                .e(ResUtil.getColor(activity, R.color.style_primary_color2))
                .b();
        dialog.show();
        return dialog;
    }

    /**
     * One-button dialog built from string resource ids. A null okCallback becomes a no-op.
     */
    public static MaterialDialog createSingleButtonDialog(Context context, int contentStrId, int okStrId, MaterialDialog.g okCallback) {
        return new MaterialDialog.Builder(context)
                .b(contentStrId)
                .c(ResUtil.getColor(context, R.color.black))
                .d(okStrId)
                .a(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .e(ResUtil.getColor(context, R.color.style_primary_color2))
                .c();
    }

    /**
     * Two-button variant. Either callback may be null.
     */
    public static MaterialDialog createDualButtonDialog(Context context, int contentStrId, int okStrId, int cancelStrId, MaterialDialog.g okCallback, MaterialDialog.g cancelCallback) {
        return new MaterialDialog.Builder(context)
                .b(contentStrId)
                .c(ResUtil.getColor(context, R.color.black))
                .d(okStrId)
                .g(cancelStrId)
                .a(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .b(new ClickDebounceCallback(cancelCallback == null ? (dialog1, which) -> {
                } : cancelCallback))
                .f(ResUtil.getColor(context, R.color.style_primary_color2))
                .e(ResUtil.getColor(context, R.color.style_primary_color2))
                .c();
    }

    /**
     * Same as the one-button dialog, but the content is given as a String rather than a resource
     * id.
     */
    public static MaterialDialog createTextDialog(Context context, String contentStr, int okStrId, MaterialDialog.g okCallback) {
        return new MaterialDialog.Builder(context)
                .b(contentStr)
                .c(ResUtil.getColor(context, R.color.black))
                .d(okStrId)
                .a(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .e(ResUtil.getColor(context, R.color.style_primary_color2))
                .c();
    }

    /**
     * Takes no callbacks. Only the content id and a fixed false flag are passed.
     */
    public static MaterialDialog createProgressDialog(Context context, int contentStrId) {
        return new MaterialDialog.Builder(context).b(contentStrId, false)
                .e(ResUtil.getColor(context, R.color.style_primary_color2))
                .c();
    }

    /**
     * Custom view with a single button. A null okCallback becomes a no-op.
     */
    public static MaterialDialog createViewDialogSingle(Context context, View customView, int okTextRes, MaterialDialog.g okCallback) {
        return new MaterialDialog.Builder(context)
                .a(customView, false)
                .e(ResUtil.getColor(context, R.color.style_primary_color2))
                .d(okTextRes)
                .a(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .c();
    }

    /**
     * Custom view with two buttons. Either callback may be null.
     */
    public static MaterialDialog createCustomViewDialog(Context context, View customView, int okTextRes, int cancelTextRes, MaterialDialog.g okCallback, MaterialDialog.g cancelCallback) {
        return new MaterialDialog.Builder(context)
                .a(customView, false)
                .f(ResUtil.getColor(context, R.color.style_primary_color2))
                .e(ResUtil.getColor(context, R.color.style_primary_color2))
                .d(okTextRes)
                .g(cancelTextRes)
                .a(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .b(new ClickDebounceCallback(cancelCallback == null ? (dialog1, which) -> {
                } : cancelCallback))
                .c();
    }

    /**
     * The title is a resource id while the content is a String.
     */
    public static MaterialDialog createTitledDialog(Context context, int titleTextRes, String contentTextStr, int okTextRes, int cancelTextRes, MaterialDialog.g okCallback, MaterialDialog.g cancelCallback) {
        return new MaterialDialog.Builder(context)
                .b(contentTextStr)
                .a(titleTextRes)
                .c(ResUtil.getColor(context, R.color.black))
                .d(okTextRes)
                .g(cancelTextRes)
                .a(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .b(new ClickDebounceCallback(cancelCallback == null ? (dialog1, which) -> {
                } : cancelCallback))
                .f(ResUtil.getColor(context, R.color.style_primary_color2))
                .e(ResUtil.getColor(context, R.color.style_primary_color2))
                .c();
    }

    /**
     * Custom view plus title. No button callbacks are set.
     */
    public static MaterialDialog createViewDialog(Context context, int titleTextRes, View view) {
        return new MaterialDialog.Builder(context)
                .a(view, false)
                .f(ResUtil.getColor(context, R.color.style_primary_color2))
                .e(ResUtil.getColor(context, R.color.style_primary_color2))
                .a(titleTextRes)
                .c();
    }

    /**
     * Custom view, title and two buttons. Either callback may be null.
     */
    public static MaterialDialog createCustomViewDialogWithTitle(Context context, int titleTextRes, View customView, int okTextRes, int cancelTextRes, MaterialDialog.g okCallback, MaterialDialog.g cancelCallback) {
        return new MaterialDialog.Builder(context)
                .a(customView, false)
                .f(ResUtil.getColor(context, R.color.style_primary_color2))
                .e(ResUtil.getColor(context, R.color.style_primary_color2))
                .d(okTextRes)
                .a(titleTextRes)
                .g(cancelTextRes)
                .a(new ClickDebounceCallback(okCallback == null ? (dialog1, which) -> {
                } : okCallback))
                .b(new ClickDebounceCallback(cancelCallback == null ? (dialog1, which) -> {
                } : cancelCallback))
                .c();
    }
}
