package com.evmebex.image.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the media scanner to index a saved file, so that it shows in the gallery.
 */
public class MediaScanUtils {

    private MediaScanUtils() {
    }

    /**
     * The scan runs asynchronously; the MIME type is taken from the file extension.
     */
    public static void scanFile(String path, Context context) {
        if (path == null || context == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
