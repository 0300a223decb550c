package com.evmebex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evmebex.widgets.viewpages.SuperViewPager;

/**
 * A ViewPager for zoomable images. It hands every touch to an optional gesture detector (taps,
 * double taps); SuperViewPager ignores the IllegalArgumentException of multi-touch sequences.
 */
public class HackyViewPager extends SuperViewPager {

    private GestureDetector mDetector;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetector(GestureDetector detector) {
        mDetector = detector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDetector != null) {
            mDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
