/*
 * Static helpers around the Xiaomi push client. One asks whether MIUI push should be used, and the
 * other maps the app's NotificationType setting to the int that MiPushBridgeImpl passes to
 * setLocalNotificationType.
 */
package com.vellevel.appstore.im.mipush;

import android.content.Context;

import com.vellevel.appstore.im.sdk.constant.NotificationType;
import com.vellevel.appstore.im.sdk.util.NotificationToolkit;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushHelper {
    public static boolean shouldUseMiuiPush(Context context) {
        return MiPushClient.shouldUseMIUIPush(context);
    }

    public static int getLocalNotificationType(Context context) {
        NotificationType notificationType = NotificationToolkit.getNotificationType(context);
        switch (notificationType) {
            case VibrateSound:
                return -1;
            case SoundOnly:
                return 5;
            case VibrateOnly:
                return 6;
            // Every other NotificationType value falls through to 4.
            default:
                return 4;
        }
    }

    private static final String TAG = MiPushHelper.class.getSimpleName();
}
