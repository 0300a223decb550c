/*
 * Receives bytes read, total length and the whole-number percentage of a download.
 */
package com.evmebex.image.okhttp;

/**
 * <下载进度监听>
 */
public interface ProgressListener {

    void onProgress(long totalBytesRead, long totalBytes, int progress);


}
