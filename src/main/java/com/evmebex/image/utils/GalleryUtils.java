package com.evmebex.image.utils;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Adds a local picture to the system gallery.
 */
public class GalleryUtils {

    private GalleryUtils() {
    }

    /**
     * Inserts a copy of the picture into MediaStore's image collection (named after the file) and
     * scans the original path. Returns the content URI string of the copy, or null when the file is
     * missing or the insert fails.
     */
    public static String saveToGallery(String path, Context context) {
        if (path == null || context == null) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        String uri = null;
        try {
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, file.getName(), null);
        } catch (FileNotFoundException e) {
            return null;
        }
        MediaScanUtils.scanFile(path, context);
        return uri;
    }
}
