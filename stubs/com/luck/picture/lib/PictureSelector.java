// Stand-in for PictureSelector 2.x (not served by Maven Central on the support library): only the members this app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system gallery or camera for a result; obtainMultipleResult turns that result (or a
 * LocalMedia list put under PictureConfig.EXTRA_RESULT_SELECTION) into LocalMedia items.
 */
public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    Activity getActivity() {
        return activity;
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        Serializable selected = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        if (selected instanceof List) {
            result.addAll((List<LocalMedia>) selected);
            return result;
        }
        String type = data.getType();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(toMedia(uri, type));
                }
            }
        } else if (data.getData() != null) {
            result.add(toMedia(data.getData(), type));
        }
        return result;
    }

    private static LocalMedia toMedia(Uri uri, String type) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        String mime = type;
        if (mime == null || mime.endsWith("*")) {
            String lower = path.toLowerCase();
            if (lower.endsWith(".gif")) {
                mime = "image/gif";
            } else if (lower.endsWith(".png")) {
                mime = "image/png";
            } else if (lower.endsWith(".mp4")) {
                mime = "video/mp4";
            } else {
                mime = "image/jpeg";
            }
        }
        return new LocalMedia(path, 0, mime);
    }
}
