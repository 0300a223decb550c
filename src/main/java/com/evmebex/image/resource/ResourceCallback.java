package com.evmebex.image.resource;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 资源加载回调
 */

public interface ResourceCallback {

    /**
     * when load bitmap then return bitmap
     */
    void onBitmapLoaded(@NonNull Bitmap bitmap);

    /**
     * when load drawable then return drawable
     */
    void onDrawableLoaded(@Nullable Drawable drawable);


}
