package com.evmebex.project.preferences;

import android.content.Context;

/**
 * Folder for images the app generates to be shared.
 */
public class PreferenceUtils {

    public static String getImageDir(Context context) {
        return AppPathHelper.makeDirs(AppPathHelper.getInternalStoragePath(context) + "image/");
    }
}
