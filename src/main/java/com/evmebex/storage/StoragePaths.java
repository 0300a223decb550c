package com.evmebex.storage;

import android.os.Environment;

import java.io.File;

/**
 * Where images saved from the big-image viewer go: the device's picture folder, so the gallery
 * lists them. The path ends with a separator.
 */
public class StoragePaths {

    public static String imageSavePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getAbsolutePath() + File.separator + "vellevel" + File.separator;

    static {
        File dir = new File(imageSavePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
