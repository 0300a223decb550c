package com.evmebex.image.module;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Starts image requests on a Glide RequestManager. Requests always yield a Drawable; after gif()
 * they decode the source as an animated GIF only.
 */
public class ImageRequestManager {

    private final RequestManager requestManager;
    private final boolean gif;

    ImageRequestManager(RequestManager requestManager) {
        this(requestManager, false);
    }

    private ImageRequestManager(RequestManager requestManager, boolean gif) {
        this.requestManager = requestManager;
        this.gif = gif;
    }

    /**
     * Returns a manager whose requests decode GIFs (the result is a GifDrawable).
     */
    public ImageRequestManager gif() {
        return new ImageRequestManager(requestManager, true);
    }

    public ImageRequestBuilder loadUrl(String url) {
        return new ImageRequestBuilder(newRequest().load(url));
    }

    public ImageRequestBuilder loadFile(File file) {
        return new ImageRequestBuilder(newRequest().load(file));
    }

    public void pauseRequests() {
        requestManager.pauseRequests();
    }

    public void resumeRequests() {
        requestManager.resumeRequests();
    }

    private RequestBuilder<Drawable> newRequest() {
        RequestBuilder<Drawable> builder = requestManager.asDrawable();
        if (gif) {
            builder = builder.apply(RequestOptions.decodeTypeOf(GifDrawable.class));
        }
        return builder;
    }
}
