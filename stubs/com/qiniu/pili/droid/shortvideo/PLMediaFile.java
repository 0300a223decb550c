// Stand-in for the Qiniu Pili short-video SDK (not served by Maven Central): only the members this app calls.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/** Reads a video file's duration, size, rotation and frames with MediaMetadataRetriever. */
public class PLMediaFile {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private boolean opened;

    public PLMediaFile(String path) {
        try {
            retriever.setDataSource(path);
            opened = true;
        } catch (RuntimeException e) {
            opened = false;
        }
    }

    private int intMeta(int key) {
        if (!opened) {
            return 0;
        }
        try {
            String v = retriever.extractMetadata(key);
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public long getDurationMs() {
        return intMeta(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public int getVideoWidth() {
        return intMeta(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return intMeta(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public int getVideoRotation() {
        return intMeta(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    /** The frame near index (at an assumed 30 frames a second); a blank 1x1 frame if none. */
    public PLVideoFrame getVideoFrameByIndex(int index, boolean keyFrame) {
        Bitmap bitmap = null;
        if (opened) {
            try {
                long timeUs = index * 1000000L / 30;
                bitmap = retriever.getFrameAtTime(timeUs, keyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (RuntimeException ignored) {
            }
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return new PLVideoFrame(bitmap);
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
        opened = false;
    }
}
