/*
 * Lazily creates and hands out one shared DownloadGameCache, so the synchronized methods of every
 * caller lock the same object.
 */
package com.vellevel.appstore.greendao;

import com.vellevel.appstore.greendao.cache.DownloadGameCache;

public class DownloadGameCacheHolder {

    private static DownloadGameCache downloadGameCache;

    public DownloadGameCacheHolder() {
    }

    public static DownloadGameCache getDownloadGameCache() {
        if (downloadGameCache == null) {
            downloadGameCache = new DownloadGameCache();
        }
        return downloadGameCache;
    }
}
