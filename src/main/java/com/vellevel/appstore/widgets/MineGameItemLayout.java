package com.vellevel.appstore.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellevel.appstore.R;

/**
 * One count of the "my games" panel: the number above its title (attribute mgi_title).
 */
public class MineGameItemLayout extends LinearLayout {

    private final TextView mContentView;

    public MineGameItemLayout(Context context) {
        this(context, null);
    }

    public MineGameItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mContentView = new TextView(context);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mContentView.setText("0");
        addView(mContentView);
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MineGameItemLayout);
        titleView.setText(a.getString(R.styleable.MineGameItemLayout_mgi_title));
        a.recycle();
        addView(titleView);
    }

    public void setItemContent(int count) {
        mContentView.setText(String.valueOf(count));
    }
}
