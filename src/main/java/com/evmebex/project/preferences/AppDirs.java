package com.evmebex.project.preferences;

import android.content.Context;

/**
 * Working folders inside the cache folder.
 */
public class AppDirs {

    /**
     * Where video thumbnails and copies made while composing a post are kept.
     */
    public static String getVideoCacheDir(Context context) {
        return AppPathHelper.makeDirs(AppPathHelper.getCacheDirectory(context) + "video/");
    }
}
