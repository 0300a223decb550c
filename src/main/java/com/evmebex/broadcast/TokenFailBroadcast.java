/*
 * Reacts to a broadcast about a lost login session by logging the user out and asking them to
 * confirm through a dialog on the current activity. A token-fail or unknown action shows a
 * two-button dialog and a kick-off action shows a single-button dialog. Every button does the same
 * navigation: it finishes all other activities and either opens RegisterAndLoginActivity from the
 * main activity or opens the main target from any other. The tokenDialog field keeps a second
 * dialog from being built while one is showing.
 */
package com.evmebex.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.R;

public class TokenFailBroadcast extends BroadcastReceiver {

    /**
     * Set when a dialog is built and cleared by its buttons, so it guards against stacked dialogs
     * only within this receiver instance.
     */
    private MaterialDialog tokenDialog;


    @Override
    public void onReceive(Context context, Intent intent) {
        Activity currentActivity = com.evmebex.android.lib.utils.AppManager.getAppManager().currentActivity();
        if (currentActivity != null) {
            String className = currentActivity.getClass().getName();
            // Nothing happens, not even logout, when no activity is current or the login screen is
            // already in front.
            if (!StringUtils.isEmpty(className) && className.contains("RegisterAndLoginActivity")) {
                return;
            }
        }else {
            return;
        }
        // Logout runs before the dialog check, so it happens even when an existing dialog
        // suppresses a new one.
        AppMaster.getInstance().logout();
        // Only ACTION_KICK_OFF gets the single-button form; any other action, including an unknown
        // one, gets the two-button form, with a different message than ACTION_TOKEN_FAIL.
        if ("ACTION_TOKEN_FAIL".equals(intent.getAction())) {
            showCancelDialog(R.string.a_0131);
        } else if ("ACTION_KICK_OFF".equals(intent.getAction())) {
            showConfirmDialog(R.string.a_0133);
        } else {
            showCancelDialog(R.string.a_0132);
        }
    }


    private void showConfirmDialog(int message) {
        // A dialog that is still showing wins; the new message is dropped.
        if (tokenDialog != null && tokenDialog.isShowing()) {
            return;
        }

        Activity currentActivity = com.evmebex.android.lib.utils.AppManager.getAppManager().currentActivity();
        if (currentActivity != null) {
            tokenDialog = DialogFactory.createSingleButtonDialog(currentActivity, message, R.string.comfirm, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Dismissed and cleared first, so a later broadcast can show a new dialog even
                    // if navigation below fails.
                    tokenDialog.dismiss();
                    tokenDialog = null;
                    Activity activity = AppManager.getAppManager().currentActivity();
                    if (activity == null) {
                        return;
                    }
                    try {
                        // Classes are compared after loading them by name; if either class cannot
                        // be loaded, the catch below logs it and no navigation happens.
                        if (activity == null || activity.getClass().equals(Class.forName("com.vellevel.appstore.activity.MainActivity"))) {
                            AppManager.getAppManager().finishActivitysExceptAssign(activity.getClass());
                            Intent intent = new Intent(activity, Class.forName("com.vellevel.appstore.login.activity.RegisterAndLoginActivity"));
                            // Marks the login screen as opened from this session conflict.
                            intent.putExtra("from_conflict", true);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            // From any screen but the main one, other activities are finished and
                            // the user is sent to the main target rather than straight to login.
                            AppManager.getAppManager().finishActivitysExceptAssign(activity.getClass());
                            IntentManager.get().target(activity, "TARGET_MAIN").startActivity(activity);
                            activity.finish();
                        }
                    } catch (ClassNotFoundException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
            // The user must tap a button; a touch outside does not close the dialog.
            tokenDialog.setCanceledOnTouchOutside(false);
        }
    }
    private void showCancelDialog(int message) {
        if (tokenDialog != null && tokenDialog.isShowing()) {
            return;
        }

        Activity currentActivity = com.evmebex.android.lib.utils.AppManager.getAppManager().currentActivity();
        if (currentActivity != null) {
            // Both the confirm and cancel buttons run identical handlers, so cancelling does not
            // keep the user on the current screen.
            tokenDialog = DialogFactory.createDualButtonDialog(currentActivity, message, R.string.a_00015, R.string.cancel,
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            tokenDialog.dismiss();
                            tokenDialog = null;
                            Activity activity = com.evmebex.android.lib.utils.AppManager.getAppManager().currentActivity();
                            if (activity == null) {
                                return;
                            }
                            try {
                                if (activity == null || activity.getClass().equals(Class.forName("com.vellevel.appstore.activity.MainActivity"))) {
                                    AppManager.getAppManager().finishActivitysExceptAssign(activity.getClass());
                                    Intent intent = new Intent(activity, Class.forName("com.vellevel.appstore.login.activity.RegisterAndLoginActivity"));
                                    intent.putExtra("from_conflict", true);
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else {
                                    AppManager.getAppManager().finishActivitysExceptAssign(activity.getClass());
                                    IntentManager.get().target(activity, "TARGET_MAIN").startActivity(activity);
                                    activity.finish();
                                }
                            } catch (ClassNotFoundException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    },
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            tokenDialog.dismiss();
                            tokenDialog = null;
                            Activity activity = com.evmebex.android.lib.utils.AppManager.getAppManager().currentActivity();
                            if (activity == null) {
                                return;
                            }
                            try {
                                if (activity == null || activity.getClass().equals(Class.forName("com.vellevel.appstore.activity.MainActivity"))) {
                                    AppManager.getAppManager().finishActivitysExceptAssign(activity.getClass());
                                    Intent intent = new Intent(activity, Class.forName("com.vellevel.appstore.login.activity.RegisterAndLoginActivity"));
                                    intent.putExtra("from_conflict", true);
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else {
                                    AppManager.getAppManager().finishActivitysExceptAssign(activity.getClass());
                                    IntentManager.get().target(activity, "TARGET_MAIN").startActivity(activity);
                                    activity.finish();
                                }
                            } catch (ClassNotFoundException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    });
            // Outside touches are ignored here too, so only the two buttons close this dialog.
            tokenDialog.setCanceledOnTouchOutside(false);
        }
    }
}
