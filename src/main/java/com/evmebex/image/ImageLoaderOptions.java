/*
 * Names disk cache strategy choices as an enum nested in ImageLoaderOptions.
 */
package com.evmebex.image;

public class ImageLoaderOptions {
    public enum DiskCacheStrategy {
        All,NONE,DATA,RESOURCE,AUTOMATIC
    }
}
