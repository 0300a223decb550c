// Stand-in for the Shumei risk SDK SmAntiFraud, under its shrunk name (not served by Maven Central):
// only the members this app calls.
package com.ishumei.g;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/** Keeps the options given at create and hands out a device id; nothing is sent anywhere. */
public class a {
    private static b option;
    private static String deviceId;

    /** The option object: organization and channel. */
    public static class b {
        private String organization;
        private String channel;

        public void a(String organization) {
            this.organization = organization;
        }

        public void b(String channel) {
            this.channel = channel;
        }

        public String getOrganization() {
            return organization;
        }

        public String getChannel() {
            return channel;
        }
    }

    /** create: remembers the options and derives a device id. */
    public static synchronized boolean a(Context context, b opt) {
        if (context == null || opt == null) {
            return false;
        }
        option = opt;
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {
        }
        deviceId = androidId != null && !androidId.isEmpty() ? androidId : UUID.randomUUID().toString();
        return true;
    }

    /** getDeviceId: empty until create has run. */
    public static synchronized String b() {
        return deviceId == null ? "" : deviceId;
    }
}
