package com.evmebex.project.preferences;

import android.content.Context;

import java.io.File;

/**
 * Folders the app writes to; each is created when missing and ends with a separator.
 */
public class AppPathHelper {

    /**
     * Storage on the device itself (as opposed to a removable volume): the app's root folder.
     */
    public static String getInternalStoragePath(Context context) {
        return makeDirs(StoragePaths.getRootPath());
    }

    /**
     * The app's cache folder on external storage, or the internal one when that is unavailable.
     */
    public static String getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return makeDirs(dir.getAbsolutePath() + File.separator);
    }

    static String makeDirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
