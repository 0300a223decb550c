// Stand-in for Xiaomi MiPush (not served by Maven Central): only the members this app calls.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

/** No MiPush service here: registering does nothing, and only MIUI devices would use it. */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static int localNotificationType = -1;

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static boolean shouldUseMIUIPush(Context context) {
        return "Xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    public static synchronized void setLocalNotificationType(Context context, int type) {
        localNotificationType = type;
    }

    public static synchronized void clearLocalNotificationType(Context context) {
        localNotificationType = -1;
    }

    public static synchronized int getLocalNotificationType() {
        return localNotificationType;
    }

    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
