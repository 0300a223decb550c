// Stand-in for Meizu push (not served by Maven Central): only the members this app calls.
package com.meizu.cloud.pushsdk;

import android.content.Context;

/** No Flyme push service here: registering does nothing. */
public class PushManager {
    public static void register(Context context, String appId, String appKey) {
    }
}
