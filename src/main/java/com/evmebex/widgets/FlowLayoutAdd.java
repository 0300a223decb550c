package com.evmebex.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A FlowLayout that can be limited to a single row.
 */
public class FlowLayoutAdd extends FlowLayout {

    public FlowLayoutAdd(Context context) {
        super(context);
    }

    public FlowLayoutAdd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True keeps only the children that fit on the first row.
     */
    public void setSingle(boolean single) {
        mMaxRows = single ? 1 : Integer.MAX_VALUE;
        requestLayout();
    }
}
