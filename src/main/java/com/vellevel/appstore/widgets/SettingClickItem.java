package com.vellevel.appstore.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.vellevel.appstore.R;

/**
 * One row of a settings screen: a title (attribute sci_title) and subtitle on the left; a red dot,
 * a "more" text and an arrow, or a switch (attribute sci_showSwitch), on the right.
 */
public class SettingClickItem extends LinearLayout {

    /**
     * Called when the user flips the switch; setChecked does not call it.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SettingClickItem item, boolean isChecked);
    }

    private final TextView mSubtitleView;
    private final View mRedView;
    private final TextView mMoreTitleView;
    private final ImageView mMoreView;
    private final Switch mSwitch;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private boolean mSettingChecked;

    public SettingClickItem(Context context) {
        this(context, null);
    }

    public SettingClickItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight((int) (52 * density));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingClickItem);
        String title = a.getString(R.styleable.SettingClickItem_sci_title);
        boolean showSwitch = a.getBoolean(R.styleable.SettingClickItem_sci_showSwitch, false);
        a.recycle();

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setText(title);
        left.addView(titleView);
        mSubtitleView = new TextView(context);
        mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubtitleView.setTextColor(Color.parseColor("#999999"));
        mSubtitleView.setVisibility(GONE);
        left.addView(mSubtitleView);
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRedView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#FF3B30"));
        mRedView.setBackground(dot);
        mRedView.setVisibility(GONE);
        int dotSize = (int) (8 * density);
        LayoutParams dotLp = new LayoutParams(dotSize, dotSize);
        dotLp.rightMargin = (int) (6 * density);
        addView(mRedView, dotLp);

        mMoreTitleView = new TextView(context);
        mMoreTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mMoreTitleView.setTextColor(Color.parseColor("#999999"));
        mMoreTitleView.setVisibility(GONE);
        addView(mMoreTitleView);

        mMoreView = new ImageView(context);
        mMoreView.setImageResource(android.R.drawable.ic_media_play);
        int arrow = (int) (14 * density);
        addView(mMoreView, new LayoutParams(arrow, arrow));

        mSwitch = new Switch(context);
        addView(mSwitch);
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!mSettingChecked && mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, isChecked);
            }
        });
        mSwitch.setVisibility(showSwitch ? VISIBLE : GONE);
        mMoreView.setVisibility(showSwitch ? GONE : VISIBLE);
    }

    public void setSubtitle(String subtitle) {
        mSubtitleView.setText(subtitle);
        mSubtitleView.setVisibility(subtitle == null || subtitle.length() == 0 ? GONE : VISIBLE);
    }

    public void setMoreTitle(String moreTitle) {
        mMoreTitleView.setText(moreTitle);
        mMoreTitleView.setVisibility(VISIBLE);
    }

    /**
     * Shows or hides the arrow on the right.
     */
    public void setMoreVisibility(int visibility) {
        mMoreView.setVisibility(visibility);
    }

    public void setRedVisibility(int visibility) {
        mRedView.setVisibility(visibility);
    }

    public void setChecked(boolean checked) {
        mSettingChecked = true;
        mSwitch.setChecked(checked);
        mSettingChecked = false;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Called when the switch itself is tapped.
     */
    public void setOnSwitchClickListener(View.OnClickListener listener) {
        mSwitch.setOnClickListener(listener);
    }

    /**
     * Called when the row is tapped.
     */
    public void setItemClick(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
