package com.evmebex.refresh.lib.api;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * Converts dp to whole pixels with the screen density, rounding to nearest.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
