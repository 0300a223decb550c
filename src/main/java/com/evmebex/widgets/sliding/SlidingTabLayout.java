package com.evmebex.widgets.sliding;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmebex.widgets.MsgDotView;
import com.evmebex.widgets.R;

/**
 * A scrollable row of tabs bound to a ViewPager. Tapping a tab shows its page; paging selects the
 * tab and moves an indicator line under it. Each tab can also show a count beside its title and a
 * message badge.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private String[] mTitles;
    private int mCurrentTab;
    private float mCurrentPositionOffset;
    private OnTabSelectListener mListener;
    private int mTextSelectColor;
    private int mTextUnselectColor;
    private int mIndicatorHeight;
    private int mIndicatorWidth;
    private int mTabPadding;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        mTextSelectColor = a.getColor(R.styleable.SlidingTabLayout_stl_textSelectColor, Color.parseColor("#333333"));
        mTextUnselectColor = a.getColor(R.styleable.SlidingTabLayout_stl_textUnselectColor, Color.parseColor("#999999"));
        mIndicatorPaint.setColor(a.getColor(R.styleable.SlidingTabLayout_stl_indicatorColor, Color.parseColor("#4697FA")));
        a.recycle();
        mIndicatorHeight = dp(3);
        mIndicatorWidth = dp(16);
        mTabPadding = dp(12);
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * Tab titles come from the adapter's page titles.
     */
    public void setViewPager(ViewPager vp) {
        PagerAdapter adapter = vp.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles[i] = title == null ? "" : title.toString();
        }
        setViewPager(vp, titles);
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        mViewPager = vp;
        mTitles = titles == null ? new String[0] : titles;
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTitles.length; i++) {
            mTabsContainer.addView(createTab(i, mTitles[i]),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        mCurrentTab = mViewPager.getCurrentItem();
        updateTabSelection(mCurrentTab);
    }

    private View createTab(final int position, String title) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.HORIZONTAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        TextView titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setText(title);
        tab.addView(titleView);
        TextView numView = new TextView(getContext());
        numView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        numView.setVisibility(GONE);
        tab.addView(numView);
        MsgDotView dot = new MsgDotView(getContext());
        dot.setVisibility(GONE);
        LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dotLp.gravity = Gravity.TOP;
        dotLp.leftMargin = dp(2);
        tab.addView(dot, dotLp);
        tab.setOnClickListener(v -> {
            if (mViewPager.getCurrentItem() != position) {
                mViewPager.setCurrentItem(position);
                if (mListener != null) {
                    mListener.onTabSelect(position);
                }
            } else if (mListener != null) {
                mListener.onTabReselect(position);
            }
        });
        return tab;
    }

    private LinearLayout getTab(int position) {
        if (position < 0 || position >= mTabsContainer.getChildCount()) {
            return null;
        }
        return (LinearLayout) mTabsContainer.getChildAt(position);
    }

    public TextView getTitleView(int position) {
        LinearLayout tab = getTab(position);
        return tab == null ? null : (TextView) tab.getChildAt(0);
    }

    /**
     * Shows a badge on the tab: the count when it is above 0, a plain dot otherwise.
     */
    public void showMsg(int position, int num) {
        LinearLayout tab = getTab(position);
        if (tab != null) {
            ((MsgDotView) tab.getChildAt(2)).show(num);
        }
    }

    public void hideMsg(int position) {
        LinearLayout tab = getTab(position);
        if (tab != null) {
            tab.getChildAt(2).setVisibility(GONE);
        }
    }

    /**
     * Shows a count text beside the tab title; an empty text hides it.
     */
    public void showNum(int position, String num) {
        LinearLayout tab = getTab(position);
        if (tab != null) {
            TextView numView = (TextView) tab.getChildAt(1);
            numView.setText(num);
            numView.setVisibility(num == null || num.length() == 0 ? GONE : VISIBLE);
        }
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) mTabsContainer.getChildAt(i);
            int color = i == position ? mTextSelectColor : mTextUnselectColor;
            ((TextView) tab.getChildAt(0)).setTextColor(color);
            ((TextView) tab.getChildAt(1)).setTextColor(color);
        }
    }

    private void scrollToCurrentTab() {
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        int offset = (int) (mCurrentPositionOffset * tab.getWidth());
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        smoothScrollTo(Math.max(0, target), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentTab = position;
        mCurrentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = mTabsContainer.getChildAt(mCurrentTab);
        if (current == null || isInEditMode()) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentTab + 1);
        if (next != null && mCurrentPositionOffset > 0) {
            left += mCurrentPositionOffset * (next.getLeft() - left);
            right += mCurrentPositionOffset * (next.getRight() - right);
        }
        float center = (left + right) / 2;
        int bottom = getHeight();
        canvas.drawRect(center - mIndicatorWidth / 2f, bottom - mIndicatorHeight,
                center + mIndicatorWidth / 2f, bottom, mIndicatorPaint);
    }
}
