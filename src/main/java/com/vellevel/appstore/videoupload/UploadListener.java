/*
 * Callbacks for one upload: progress per key, completion with the stored URL and persistent id, or
 * an error code and message.
 */
package com.vellevel.appstore.videoupload;

public interface UploadListener {
    void onProgress(String key, double percent);
    void onComplete(String qiniuUrl, String persistentId);
    void onError(int code, String msg);
}
