package com.evmebex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text block that is cut to a number of lines while collapsed. When the text is longer than
 * that, a handle below it switches between expanded and collapsed.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int DEFAULT_MAX_COLLAPSED_LINES = 3;

    private TextView mTv;
    private TextView mHandle;
    private int mMaxCollapsedLines = DEFAULT_MAX_COLLAPSED_LINES;
    private boolean mCollapsed = true;
    private boolean mRelayout;
    private boolean mShowHandle = true;
    private int mExpandRec;
    private int mCollapseRec;
    private OnExpandStateChangeListener mListener;

    public interface OnExpandStateChangeListener {
        /**
         * Called when the handle switches the state.
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);

        /**
         * Called when the text itself is tapped.
         */
        void onContextClickListener(View view);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHandle = new TextView(context);
        mHandle.setVisibility(GONE);
        addView(mHandle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mHandle.setOnClickListener(this);
        mTv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onContextClickListener(v);
            }
        });
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        applyState();
        if (mListener != null) {
            mListener.onExpandStateChanged(mTv, !mCollapsed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measure the full text first to learn whether it exceeds the collapsed line count.
        mHandle.setVisibility(GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTv.getLineCount() <= mMaxCollapsedLines) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(mMaxCollapsedLines);
        }
        if (mShowHandle) {
            mHandle.setVisibility(VISIBLE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applyState() {
        if (mCollapseRec != 0 || mExpandRec != 0) {
            int res = mCollapsed ? mExpandRec : mCollapseRec;
            mHandle.setText(res != 0 ? getContext().getString(res) : "");
        }
        mRelayout = true;
        requestLayout();
    }

    public void setText(String text) {
        mTv.setText(text);
        applyState();
    }

    public CharSequence getText() {
        return mTv.getText();
    }

    public void expand() {
        mCollapsed = false;
        applyState();
    }

    public void collapse() {
        mCollapsed = true;
        applyState();
    }

    /**
     * String resource shown on the handle while collapsed.
     */
    public void setExpandRec(int expandRec) {
        mExpandRec = expandRec;
        applyState();
    }

    /**
     * String resource shown on the handle while expanded.
     */
    public void setCollapseRec(int collapseRec) {
        mCollapseRec = collapseRec;
        applyState();
    }

    public void setMaxCollapsedLines(int maxCollapsedLines) {
        mMaxCollapsedLines = maxCollapsedLines;
        applyState();
    }

    public void setShowHandle(boolean showHandle) {
        mShowHandle = showHandle;
        applyState();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }
}
