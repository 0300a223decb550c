package com.evmebex.widgets.switchimg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery of full-screen pictures that also feeds its touches to an optional gesture detector
 * (double tap to zoom, single tap to close).
 */
@SuppressWarnings("deprecation")
public class PicGallery extends Gallery {

    private GestureDetector mDetector;

    public PicGallery(Context context) {
        super(context);
    }

    public PicGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetector(GestureDetector detector) {
        mDetector = detector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDetector != null) {
            mDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

}
