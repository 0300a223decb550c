package com.evmebex.image.util;

import android.content.Context;

import com.evmebex.image.utils.MediaScanUtils;

/**
 * Tells the media scanner about a picture already written to a public folder.
 */
public class GalleryUtils {

    private GalleryUtils() {
    }

    public static void notifyMediaScanner(String path, Context context) {
        MediaScanUtils.scanFile(path, context);
    }
}
