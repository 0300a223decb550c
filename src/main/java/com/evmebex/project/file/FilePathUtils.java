package com.evmebex.project.file;

import android.content.Context;

import com.evmebex.project.preferences.AppPathHelper;

import java.io.File;

/**
 * Folder for pictures the app saves or shares (share cards, medals).
 */
public class FilePathUtils {

    public static String getPictureDir(Context context) {
        String path = AppPathHelper.getInternalStoragePath(context) + "picture" + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
