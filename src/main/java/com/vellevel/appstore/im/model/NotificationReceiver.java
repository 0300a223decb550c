package com.vellevel.appstore.im.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.utils.AppVersionInfo;

/**
 * 接受notification
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Reached from a notification tap while the app is not running. If the app is already running,
     * the intent is ignored.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {


        if (null != intent && !AppVersionInfo.isAppAlive(ctx, "com.vellevel.appstore")) {
            //--重新打开页面
            Intent newActivity = new Intent(ctx, MainActivity.class);

            // Required because the activity is started from a non-Activity context.
            newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Forwards the payload under the same key that NotificationPoster uses.
            newActivity.putExtra("notification_bundle", intent.getBundleExtra("notification_bundle"));
            ctx.startActivity(newActivity);
        }
    }
}
