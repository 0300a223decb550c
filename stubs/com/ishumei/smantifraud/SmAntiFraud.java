// Stand-in for the Shumei risk SDK's SmAntiFraud (not served by Maven Central): only the members
// this app calls.
package com.ishumei.smantifraud;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/** Keeps the options given at create and hands out a device id; nothing is sent anywhere. */
public class SmAntiFraud {
    private static SmOption option;
    private static String deviceId;

    /** The option object: organization and channel. */
    public static class SmOption {
        private String organization;
        private String channel;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

    /** Remembers the options and derives a device id. */
    public static synchronized boolean create(Context context, SmOption opt) {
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

    /** Empty until create has run. */
    public static synchronized String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }
}
