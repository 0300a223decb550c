package com.evmebex.refresh.lib.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh container.
 */
public class EvmeBexSwipeRefreshLayout extends SwipeRefreshLayout {

    public EvmeBexSwipeRefreshLayout(Context context) {
        super(context);
    }

    public EvmeBexSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
