package com.evmebex.widgets.viewpages;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Offsets for a horizontal list: the first item starts after a left edge gap, the last ends before
 * a right edge gap, and neighbours are separated by a fixed spacing.
 */
public class LinearLayoutHorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private final int leftEdge;
    private final int rightEdge;
    private final int spacing;

    public LinearLayoutHorizontalItemDecoration(int leftEdge, int rightEdge, int spacing) {
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        outRect.left = position == 0 ? leftEdge : 0;
        outRect.right = position == count - 1 ? rightEdge : spacing;
    }
}
