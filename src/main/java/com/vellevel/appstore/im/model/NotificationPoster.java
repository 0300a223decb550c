/*
 * Posts an IM notification. When the app process is alive, a tap opens MainActivity directly;
 * otherwise it goes through NotificationReceiver. The caller's bundle rides in the target intent
 * under "notification_bundle", and that intent is returned. Sound and vibration are added unless
 * the current user's silence preference is set, and on Android 8.0 and later the "default" channel
 * is created before posting.
 */
package com.vellevel.appstore.im.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.project.preferences.PreferenceHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.activity.MainActivity;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.utils.AppVersionInfo;

public class NotificationPoster {
    /**
     * 发送一个notification.
     */
    public static Intent showNotification(final Context ctx, String text, String title,
                                          String ticker, Bundle notificationBundle, int notifyId) {
        //创建Intent
        final Intent targetIntent = createTargetIntent(ctx);
        // The extra is added before the PendingIntent wraps the intent, so it is delivered on tap.
        targetIntent.putExtra("notification_bundle", notificationBundle);

        final int finalNotifyId;

        if (notifyId == -1) {
            // An id of -1 asks for a random one from 100000 to 999999; for example, 0.5 gives
            // 100000 * 5.5 = 550000.
            finalNotifyId = (int) (100000 * (9 * Math.random() + 1));
        } else {
            finalNotifyId = notifyId;
        }

        // The notify id is also the request code, so notifications with different ids get separate
        // PendingIntents.
        PendingIntent pi = createPendingIntent(ctx, finalNotifyId, targetIntent);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel id must match the channel created below.
            builder = new NotificationCompat.Builder(ctx, "default");

        } else {
            builder = new NotificationCompat.Builder(ctx);
        }

        builder.setWhen(System.currentTimeMillis()).setContentText(text)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pi);

        if (!StringUtils.isEmpty(ticker))
            builder.setTicker(ticker);

        if (!StringUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        } else {
            builder.setContentTitle(ctx.getString(R.string.a_0001));
        }


        Notification notification = builder.build();

        //是否关闭声音与振动

        boolean silenceFlag = PreferenceHelper.getBoolean(ctx, "set_silence_sp" + UserSession.getInstance().getUserId(), false);
        // The preference is keyed per user id; when it is unset, silence is false and both
        // defaults are added.
        if (!silenceFlag) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        final NotificationManager notificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        //Android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Created on every post, because on Android 8.0 and later the channel must exist
            // before notify.
            NotificationChannel notificationChannel = new NotificationChannel("default", ResUtil.getString(R.string.a_4049),
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // If the service is unavailable, nothing is posted, but the target intent is still
        // returned.
        if (null != notificationManager) {
            notificationManager.notify(finalNotifyId, notification);
        }

        return targetIntent;
    }

    /**
     * createPendingIntent must pick the matching kind: an activity PendingIntent for MainActivity,
     * a broadcast for the receiver.
     */
    private static Intent createTargetIntent(Context ctx) {

        boolean isRunningApp = AppVersionInfo.isAppAlive(ctx, "com.vellevel.appstore");

        return isRunningApp ? new Intent(ctx, MainActivity.class)
                : new Intent(ctx, NotificationReceiver.class);
    }

    private static PendingIntent createPendingIntent(Context ctx, int notifyId, Intent targetIntent) {

        boolean isRunningApp = AppVersionInfo.isAppAlive(ctx, "com.vellevel.appstore");

        // Broadcast intents use FLAG_UPDATE_CURRENT, so a reused request code carries the newest
        // extras.
        return isRunningApp ? PendingIntent.getActivity(ctx, notifyId, targetIntent,
                PendingIntent.FLAG_ONE_SHOT)
                : PendingIntent.getBroadcast(ctx, notifyId, targetIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
