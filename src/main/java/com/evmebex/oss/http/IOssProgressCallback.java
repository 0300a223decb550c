package com.evmebex.oss.http;

/**
 * Upload progress of a single-file OssAsyncService upload, called on the SDK's thread.
 */
public interface IOssProgressCallback {

    void onProgress(long currentSize, long totalSize);
}
