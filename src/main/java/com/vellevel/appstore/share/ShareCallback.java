package com.vellevel.appstore.share;

/**
 * Receives a share attempt's outcome as one message string.
 */
public interface ShareCallback {
    void onShareResult(String message);
}
