package com.evmebex.widgets.bigimage;

import android.content.Context;
import com.github.chrisbanes.photoview.PhotoView;
import android.util.AttributeSet;

/**
 * Shows a very large local image. Its bitmap is set by the caller (e.g. decoded by region through
 * a BitmapDecoderFactory), and it is fitted to the view. It is a PhotoView, as the image rows
 * (row_photoview) that the switch and multi-select viewers share hold one.
 */
public class LargeImageView extends PhotoView {

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }
}
