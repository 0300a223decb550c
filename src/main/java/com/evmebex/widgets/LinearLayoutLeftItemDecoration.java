package com.evmebex.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item the same left offset.
 */
public class LinearLayoutLeftItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;

    public LinearLayoutLeftItemDecoration(int left) {
        this.left = left;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
    }
}
