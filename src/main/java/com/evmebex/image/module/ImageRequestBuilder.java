package com.evmebex.image.module;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Options for one image request; each with* call changes this builder and returns it. into(..)
 * starts the request.
 */
public class ImageRequestBuilder {

    private RequestBuilder<Drawable> builder;

    ImageRequestBuilder(RequestBuilder<Drawable> builder) {
        this.builder = builder;
    }

    public ImageRequestBuilder withOptions(RequestOptions options) {
        builder = builder.apply(options);
        return this;
    }

    public ImageRequestBuilder withFormat(DecodeFormat format) {
        return withOptions(new RequestOptions().format(format));
    }

    public ImageRequestBuilder withDiskCacheStrategy(DiskCacheStrategy strategy) {
        return withOptions(new RequestOptions().diskCacheStrategy(strategy));
    }

    public ImageRequestBuilder withPlaceholder(Drawable placeholder) {
        return withOptions(new RequestOptions().placeholder(placeholder));
    }

    /**
     * Resource id 0 means no placeholder.
     */
    public ImageRequestBuilder withPlaceholderRes(@DrawableRes int resId) {
        return withOptions(new RequestOptions().placeholder(resId));
    }

    public ImageRequestBuilder withError(Drawable error) {
        return withOptions(new RequestOptions().error(error));
    }

    /**
     * Resource id 0 means no error image.
     */
    public ImageRequestBuilder withErrorRes(@DrawableRes int resId) {
        return withOptions(new RequestOptions().error(resId));
    }

    /**
     * Loads the same image at sizeMultiplier of the target size first and shows it until the full
     * image is ready.
     */
    public ImageRequestBuilder withThumbnail(float sizeMultiplier) {
        builder = builder.thumbnail(sizeMultiplier);
        return this;
    }

    public ImageRequestBuilder withListener(RequestListener<Drawable> listener) {
        builder = builder.listener(listener);
        return this;
    }

    public ViewTarget<ImageView, Drawable> into(ImageView imageView) {
        return builder.into(imageView);
    }

    public Target<Drawable> into(Target<Drawable> target) {
        return builder.into(target);
    }
}
