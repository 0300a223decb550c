/*
 * Draws divider strips between RecyclerView items and reserves room for them. Construction fixes
 * the orientation and loads the theme's list-divider drawable. The four-argument constructor also
 * builds a solid fill paint with the given color and thickness. getItemOffsets adds dividerSize
 * pixels under each item. onDraw then paints, for every visible child, the drawable first and the
 * paint rectangle over it, in whichever of the two layouts the orientation selects.
 */
package com.vellevel.appstore.recommend.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线样式设置
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    /**
     * Either LinearLayoutManager.VERTICAL or LinearLayoutManager.HORIZONTAL; the constructor
     * rejects any other value.
     */
    private int orientation;
    /**
     * 系统分割线属性
     */
    private static final int[] ATTRS_DIVIDER = new int[]{android.R.attr.listDivider};
    /**
     * Null unless the four-argument constructor ran; when set, each divider strip is also filled
     * with this color.
     */
    private Paint dividerPaint;
    /**
     * The theme's listDivider drawable; it may be null if the theme defines none, and then only
     * the paint draws.
     */
    private Drawable divider;
    /**
     * Divider thickness in pixels, used both for the reserved gap and for the drawn strip; 2
     * unless a size is passed.
     */
    private int dividerSize = 2;

    /**
     * 利用TypedArray获取系统分割线样式
     */
    public RecycleViewDivider(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        // Reads the only attribute in ATTRS_DIVIDER from the context's theme; recycle releases the
        // TypedArray and must come after the read.
        final TypedArray ta = context.obtainStyledAttributes(ATTRS_DIVIDER);
        this.divider = ta.getDrawable(0);
        ta.recycle();
    }

    public RecycleViewDivider(Context context, int orientation, int dividerSize, int dividerColor) {
        this(context, orientation);
        this.dividerSize = dividerSize;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //底部留出分割线尺寸
        outRect.set(0, 0, 0, dividerSize);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // VERTICAL draws a strip below each child, in the gap getItemOffsets leaves. Any other
        // value draws a strip to the right of each child.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 在每个子项下方绘制分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        // Here top and bottom hold the horizontal extent, from the left padding to the measured
        // width minus the right padding. Below, left and right hold the vertical extent, starting
        // at the child's bottom edge plus its bottom margin. With dividerSize 2 and a child ending
        // at 300, the strip covers 300 to 302.
        int top = parent.getPaddingLeft();
        int bottom = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The cast relies on RecyclerView giving its children RecyclerView.LayoutParams.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getBottom() + params.bottomMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(top, left, bottom, right);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(top, left, bottom, right, dividerPaint);
            }
        }
    }

    /**
     * 在每个子项右侧绘制分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // The strip spans the padded height of the list and starts at the child's right edge plus
        // its right margin, dividerSize pixels wide.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }


}
