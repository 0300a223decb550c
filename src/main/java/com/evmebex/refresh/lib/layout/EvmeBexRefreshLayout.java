package com.evmebex.refresh.lib.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.evmebex.refresh.lib.api.RefreshLayout;
import com.evmebex.refresh.lib.listener.OnLoadMoreListener;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;

/**
 * Pull-to-refresh plus load-more: when a RecyclerView child is scrolled to its end, the load-more
 * listener is called once until finishLoadMore().
 */
public class EvmeBexRefreshLayout extends EvmeBexSwipeRefreshLayout implements RefreshLayout {

    // Named in full: SwipeRefreshLayout's own OnRefreshListener would shadow an import here.
    private com.evmebex.refresh.lib.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean loadingMore;

    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                loadMore();
            }
        }
    };

    public EvmeBexRefreshLayout(Context context) {
        super(context);
    }

    public EvmeBexRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(endListener);
        }
    }

    private void loadMore() {
        if (enableLoadMore && !loadingMore && !isRefreshing() && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    public void setOnRefreshListener(com.evmebex.refresh.lib.listener.OnRefreshListener listener) {
        this.refreshListener = listener;
        super.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(this));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Shows the refresh indicator and calls the refresh listener, as a pull would.
     */
    @Override
    public void autoRefresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    public void finishLoadMore() {
        loadingMore = false;
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
    }
}
