package com.evmebex.image.callback;

/**
 * Top-level name for {@link Callbacks.LoadCallback}, so it can be passed to
 * ImageLoaderHelper.loadImageWithCallback.
 */
public interface LoadCallback extends Callbacks.LoadCallback {
}
