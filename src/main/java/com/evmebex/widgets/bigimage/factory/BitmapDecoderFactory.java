/*
 * Supplies a BitmapRegionDecoder on demand, so callers can defer decoder creation.
 */
package com.evmebex.widgets.bigimage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface BitmapDecoderFactory {
    BitmapRegionDecoder made() throws IOException;
}
