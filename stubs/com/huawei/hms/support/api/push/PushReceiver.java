// Stand-in for Huawei HMS push (not served by Maven Central): only the members this app calls.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Turns HMS broadcasts into callbacks: a "device_token" extra gives onToken, an "event" name gives
 * onEvent (its "pushMsg" extra is the opened notification's message), else a "pushMsg" byte array
 * gives onPushMsg, and a "pushState" flag gives onPushState.
 */
public abstract class PushReceiver extends BroadcastReceiver {
    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (extras.containsKey("device_token")) {
            onToken(context, extras.getString("device_token"), extras);
        } else if (extras.containsKey("event")) {
            try {
                onEvent(context, Event.valueOf(extras.getString("event")), extras);
            } catch (IllegalArgumentException | NullPointerException ignored) {
            }
        } else if (extras.containsKey("pushMsg")) {
            onPushMsg(context, extras.getByteArray("pushMsg"), extras);
        } else if (extras.containsKey("pushState")) {
            onPushState(context, extras.getBoolean("pushState"));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
