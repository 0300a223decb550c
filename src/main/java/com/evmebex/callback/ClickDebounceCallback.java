/*
 * Wraps a MaterialDialog button callback so a click is forwarded only if at least 1000 ms have
 * passed since the last forwarded click from any wrapper; earlier clicks are logged and dropped.
 */
package com.evmebex.callback;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.utils.LogUtils;

public class ClickDebounceCallback implements MaterialDialog.SingleButtonCallback {
    private MaterialDialog.SingleButtonCallback callback;

    // Shared by all instances: clicks less than a second apart are ignored
    private static long lastClickTime = 0;

    public ClickDebounceCallback(MaterialDialog.SingleButtonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction select) {
        if ((System.currentTimeMillis() - lastClickTime) >= 1000) {

            callback.onClick(dialog, select);

            // The time is recorded after the callback returns, so the window runs from the end of
            // the handler; for example, a handler that takes 300 ms blocks clicks until 1.3 s
            // after the first click.
            lastClickTime = System.currentTimeMillis();
        } else {
            LogUtils.e("lz", "重复点击");
        }
    }


}
