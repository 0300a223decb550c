// Stand-in for PictureSelector 2.x (not served by Maven Central on the support library): only the members this app calls.
package com.luck.picture.lib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

/** The options of one selection; forResult starts the system picker with what applies to it. */
public class PictureSelectionModel {
    private final PictureSelector selector;
    private final int mimeType;
    private final boolean camera;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;
    private int selectionVideoNum;
    private boolean isCamera = true;
    private boolean isGif;
    private boolean compress;
    private int compressMaxKB;
    private boolean enableCrop;
    private int aspectRatioX;
    private int aspectRatioY;
    private boolean freeStyleCropEnabled;
    private boolean showCropGrid = true;
    private boolean scaleEnabled;
    private boolean rotateEnabled;
    private boolean isDragFrame;
    private boolean isHeaderOrFooter;
    private boolean isEditVideo;
    private String startType;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int num) {
        maxSelectNum = num;
        return this;
    }

    public PictureSelectionModel selectionVideoNum(int num) {
        selectionVideoNum = num;
        return this;
    }

    public PictureSelectionModel isCamera(boolean show) {
        isCamera = show;
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        isGif = gif;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel compressMaxKB(int kb) {
        compressMaxKB = kb;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        enableCrop = enable;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        freeStyleCropEnabled = enable;
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        showCropGrid = show;
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enable) {
        scaleEnabled = enable;
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enable) {
        rotateEnabled = enable;
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean drag) {
        isDragFrame = drag;
        return this;
    }

    public PictureSelectionModel isHeaderOrFooter(boolean show) {
        isHeaderOrFooter = show;
        return this;
    }

    public PictureSelectionModel isEditVideo(boolean edit) {
        isEditVideo = edit;
        return this;
    }

    public PictureSelectionModel startType(String type) {
        startType = type;
        return this;
    }

    public void forResult(int requestCode) {
        if (selector.getActivity() == null) {
            return;
        }
        boolean video = mimeType == PictureMimeType.ofVideo();
        Intent intent;
        if (camera) {
            intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(video ? "video/*" : "image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1);
        }
        try {
            selector.getActivity().startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
