package com.vellevel.appstore.systemmsg.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.evmebex.refresh.lib.api.RefreshLayout;

/**
 * Message list that follows its adapter's data: once the data changes, an empty list shows the
 * empty view and stops load-more on the refresh layout, and a non-empty list hides the empty view.
 * Nothing is checked when the adapter is set, so the empty view stays as it is while the first page
 * loads.
 */
public class MyRecyclerView extends RecyclerView {
    private View emptyView;
    private RefreshLayout xRefreshLayout;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setxRefreshLayout(RefreshLayout refreshLayout) {
        this.xRefreshLayout = refreshLayout;
    }

    private void checkIfEmpty() {
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        boolean empty = adapter.getItemCount() == 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
        if (empty && xRefreshLayout != null) {
            xRefreshLayout.setEnableLoadMore(false);
        }
    }
}
