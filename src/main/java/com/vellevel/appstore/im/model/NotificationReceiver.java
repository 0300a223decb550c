package com.vellevel.appstore.im.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellevel.appstore.activity.MainActivity;


/**
 * 接受notification
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Reached from a notification tap. The page is opened with the notification payload whether or
     * not the app is already running.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {


        if (null != intent) {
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
