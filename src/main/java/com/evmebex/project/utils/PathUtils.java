package com.evmebex.project.utils;

import android.content.Context;

import com.evmebex.project.preferences.AppPathHelper;

import java.io.File;

/**
 * Folders for the app's own update packages. The update is downloaded to and installed from the
 * same folder.
 */
public class PathUtils {

    public static String getRootDir(Context context) {
        return AppPathHelper.getInternalStoragePath(context);
    }

    public static String getApkDir(Context context) {
        String path = getRootDir(context) + "apk" + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getDownloadDir(Context context) {
        return getApkDir(context);
    }
}
