package com.vellevel.appstore.im.sdk.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Creates the device code sent with registerDevice when no push vendor token exists.
 */
public class DeviceCodeCreator {

    /**
     * MD5 of the Android id and the package name; a random UUID when the device has no Android
     * id.
     */
    public static String create(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = null;
        }
        String code = null;
        if (androidId != null && !androidId.isEmpty()) {
            code = IMUtil.md5(androidId + context.getPackageName());
        }
        if (code == null) {
            code = UUID.randomUUID().toString().replace("-", "");
        }
        return code;
    }
}
