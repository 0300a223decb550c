package com.evmebex.image.module;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point for image requests: wraps Glide's request manager for the given context.
 */
public class ImageRequestManagerFactory {

    private ImageRequestManagerFactory() {
    }

    /**
     * An application context ties the requests to the app lifecycle, an activity context to that
     * activity's lifecycle, as Glide.with does.
     */
    public static ImageRequestManager with(Context context) {
        return new ImageRequestManager(Glide.with(context));
    }
}
