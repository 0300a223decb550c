package com.vellevel.appstore.download.listener;

/**
 * Boolean回调
 */
public interface BooleanCallback {
    /**
     * 回调
     * @param result 回调内容
     */
    void onResult(Boolean result);
}
