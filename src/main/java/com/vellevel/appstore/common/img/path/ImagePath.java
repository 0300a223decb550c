/*
 * Requires one method, getPath, which returns a String.
 */
package com.vellevel.appstore.common.img.path;

public interface ImagePath {
    String getPath();
}
