/*
 * A LinearLayout subclass that adds no behaviour; its three constructors pass context, attributes
 * and default style straight to LinearLayout, so it works from XML or from code.
 */
package com.vellevel.appstore.rank.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RankTitleBarView extends LinearLayout {

    public RankTitleBarView(Context context) {
        super(context);
    }

    public RankTitleBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RankTitleBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
