// Stand-in for PictureSelector 2.x (not served by Maven Central on the support library): only the members this app calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /** True for a gif mime type such as "image/gif". */
    public static boolean isGif(String pictureType) {
        return pictureType != null && pictureType.toLowerCase().endsWith("gif");
    }
}
