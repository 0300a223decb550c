package com.evmebex.android.lib.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evmebex.android.lib.utils.LogUtils;

/**
 * LinearLayoutManager that survives an adapter whose data changed without a matching notify call:
 * RecyclerView then throws "Inconsistency detected" from layout, which is logged here instead of
 * crashing, and the next layout pass recovers.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.showException(e);
        }
    }
}
