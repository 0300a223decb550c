package com.evmebex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * A red badge. show(n) with n > 0 shows the count (99+ above 99); any other value shows a plain
 * dot without text.
 */
public class MsgDotView extends AppCompatTextView {

    public MsgDotView(Context context) {
        this(context, null);
    }

    public MsgDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setIncludeFontPadding(false);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FF3B30"));
        bg.setCornerRadius(dp(9));
        setBackground(bg);
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void show(int count) {
        setVisibility(VISIBLE);
        if (count > 0) {
            setText(count > 99 ? "99+" : String.valueOf(count));
            setMinWidth(dp(16));
            setMinHeight(dp(16));
            setPadding(dp(4), 0, dp(4), 0);
        } else {
            setText("");
            setMinWidth(dp(8));
            setMinHeight(dp(8));
            setPadding(0, 0, 0, 0);
        }
        requestLayout();
    }
}
