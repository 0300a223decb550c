package com.evmebex.widgets.banner;

import android.content.Context;
import android.view.View;

/**
 * Builds and fills one page of a ConvenientBanner.
 */
public interface Holder {

    View createView(Context context);

    void updateUI(Context context, int position, Object data);
}
