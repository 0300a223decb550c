package com.evmebex.image.utils;

import android.content.Context;

/**
 * Same as {@link MediaScanUtils#scanFile(String, Context)}.
 */
public class MediaScanHelper {

    private MediaScanHelper() {
    }

    public static void scanFile(String path, Context context) {
        MediaScanUtils.scanFile(path, context);
    }
}
