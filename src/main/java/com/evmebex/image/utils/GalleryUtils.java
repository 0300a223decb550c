package com.evmebex.image.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;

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
        // A file BitmapFactory can't decode saves nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, file.getName(), null);
        MediaScanUtils.scanFile(path, context);
        return uri;
    }
}
