package com.vellevel.appstore.me.bean;

import com.vellevel.appstore.common.img.path.ImagePath;

import java.io.Serializable;

/**
 * One local picture of the album picker: imageId keys the selection maps, imagePath is the file
 * that is shown and uploaded. Serializable because lists and selection maps of it travel in
 * intents and bundles.
 */
public class PhotoImageItem implements Serializable, ImagePath {

    private static final long serialVersionUID = 1L;

    private String imageId;
    private String imagePath;

    public PhotoImageItem() {
    }

    public PhotoImageItem(String imageId, String imagePath) {
        this.imageId = imageId;
        this.imagePath = imagePath;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * The picture's file, as the big-image pager reads it.
     */
    @Override
    public String getPath() {
        return imagePath;
    }
}
