/*
 * A tab item that inflates a title text and a mask view, and holds a string key that callers set
 * and read back to identify the tab. Text size is applied in dip units, and the overridden
 * background colour goes to the mask instead of this layout.
 */
package com.vellevel.appstore.moment.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellevel.appstore.R;

public class MomentTabItemView extends LinearLayout {

    private TextView titleText;
    private View maskView;
    private String key;

    public MomentTabItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_moment_tab_item, this, true);
        titleText = findViewById(R.id.tab_item_title_TV);
        maskView = findViewById(R.id.mask);
    }

    /**
     * Also resets the title to wrap-content RelativeLayout params with a transparent background,
     * so the colour shows only through the mask. The layout's own background is left untouched,
     * since super is not called.
     */
    @Override
    public void setBackgroundColor(int color) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleText.setLayoutParams(params);
        titleText.setBackgroundColor(Color.TRANSPARENT);
        maskView.setBackgroundColor(color);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTextSize(float size) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTextColor(int color) {
        titleText.setTextColor(color);
    }
}
