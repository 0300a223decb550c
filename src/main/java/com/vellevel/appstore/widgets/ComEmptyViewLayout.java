/*
 * Shows a white, vertically centered placeholder for empty or failed content, holding a message
 * label with an image and an optional action button. Each of the three public setters makes the
 * layout visible. The drawable and message setters only update the label. The text-and-image
 * setters make the whole layout clickable, while setShowBut wires only the button.
 */
package com.vellevel.appstore.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.callback.DrawableUtil;
import com.vellevel.appstore.R;

public class ComEmptyViewLayout extends LinearLayout {

    private TextView mTvShow;
    private TextView mButShow;
    private Context mContext;

    /**
     * A click listener for the reload tap of the empty view.
     */
    public interface OnSetNoDataAndNoNetReloadListener extends OnClickListener {
        /**
         * onRefresh is the only abstract method, so a lambda fits this interface, and the default
         * onClick forwards each click to it.
         */
        void onRefresh(View v);

        @Override
        default void onClick(View v) {
            onRefresh(v);
        }
    }

    public ComEmptyViewLayout(Context context) {
        super(context);
        initView(context);
    }

    public ComEmptyViewLayout(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(ResUtil.getColor(context, R.color.white));
        // Because attachToRoot is true, the inflated views become children of this layout, which
        // lets findViewById below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty, this, true);
        mTvShow = (TextView) findViewById(R.id.mTv_show);
        mButShow = (TextView) findViewById(R.id.mBut_show);
    }

    public void setNoDataAndNetWorkView(int resourceId, int imageRes, OnClickListener listener) {
        setVisibility(VISIBLE);
        mTvShow.setVisibility(VISIBLE);
        mTvShow.setText(resourceId);
        DrawableUtil.setTextViewDrawable(mContext, mTvShow, imageRes, 1);
        setOnClickListener(listener);
    }

    public void setNoDataAndNetWorkView(String tips, int imageRes, OnClickListener listener) {
        setVisibility(VISIBLE);
        mTvShow.setVisibility(VISIBLE);
        mTvShow.setText(tips);
        DrawableUtil.setTextViewDrawable(mContext, mTvShow, imageRes, 1);
        setOnClickListener(listener);
    }

    public void setShowBut(String tips, int imageRes, String butStr, final OnClickListener listener) {
        setVisibility(VISIBLE);
        mTvShow.setVisibility(VISIBLE);
        mButShow.setVisibility(VISIBLE);
        mButShow.setText(butStr);
        mTvShow.setText(tips);
        DrawableUtil.setTextViewDrawable(mContext, mTvShow, imageRes, 1);
        // Only the button gets this listener. A listener set earlier on the layout by the other
        // setters stays in place, and those setters never hide the button again.
        mButShow.setOnClickListener(listener);
    }

    public void setEmptyTextViewDrawableTop(int resId, String tips) {
        DrawableUtil.setTextViewDrawable(mContext, mTvShow, resId, 1);
        // Null or empty tips keep the current text, while the drawable is applied either way.
        if (!TextUtils.isEmpty(tips)) {
            mTvShow.setText(tips);
        }
    }

    public void setEmptyTextViewMsg(String str) {
        if (!TextUtils.isEmpty(str))
            mTvShow.setText(str);
    }
}
