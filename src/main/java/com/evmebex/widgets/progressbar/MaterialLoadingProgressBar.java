package com.evmebex.widgets.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round indeterminate loading indicator shown while a page loads.
 */
public class MaterialLoadingProgressBar extends ProgressBar {

    public MaterialLoadingProgressBar(Context context) {
        this(context, null);
    }

    public MaterialLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
