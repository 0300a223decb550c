package com.evmebex.project.preferences;

import android.content.Context;

/**
 * Path of the cache folder that the settings screen measures and clears.
 */
public class StoragePathHelper {

    public static String getCacheDirPath(Context context) {
        return AppPathHelper.getCacheDirectory(context);
    }
}
