/*
 * Shows a smaller white empty-state placeholder with one label, which a caller fills with a tip
 * text and image and makes clickable. All three constructors chain into the three-argument one, so
 * initView runs once, with a default style attribute of 0.
 */
package com.vellevel.appstore.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.callback.DrawableUtil;
import com.vellevel.appstore.R;

public class ComSmallEmptyViewLayout extends RelativeLayout {

    private TextView mTvShow;
    private Context mContext;
    private View rootView;

    public ComSmallEmptyViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public ComSmallEmptyViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComSmallEmptyViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setBackgroundColor(ResUtil.getColor(context, R.color.white));
        // With a parent given and attachToRoot true, inflate returns that parent, so rootView is
        // this layout and the later listener covers the whole placeholder.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_small_empty, this, true);
        mTvShow = (TextView) rootView.findViewById(R.id.mTv_show);
    }

    public void setNoDataAndNetWorkView(String tips, int imageRes, OnClickListener listener) {
        setVisibility(VISIBLE);
        mTvShow.setVisibility(VISIBLE);
        mTvShow.setText(tips);
        DrawableUtil.setTextViewDrawable(mContext, mTvShow, imageRes, 1);
        rootView.setOnClickListener(listener);
    }

    public void setEmptyTextViewDrawableTop(int resId) {
        // Changes only the image. The text, visibility and click listener stay as they were.
        DrawableUtil.setTextViewDrawable(mContext, mTvShow, resId, 1);
    }
}
