/*
 * Builds a BitmapRegionDecoder from the stream passed to the constructor.
 */
package com.evmebex.widgets.bigimage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamBitmapDecoderFactory implements BitmapDecoderFactory {

    /**
     * Stored as given and never reset here, so each made() call reads the stream from wherever its
     * position is.
     */
    private InputStream inputStream;

    public InputStreamBitmapDecoderFactory(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public BitmapRegionDecoder made() throws IOException {
        return BitmapRegionDecoder.newInstance(inputStream, false);
    }
}
