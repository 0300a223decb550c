package com.evmebex.refresh.lib.api;

/**
 * A layout with pull-to-refresh and load-more at the end of its list, as handed to the listeners.
 */
public interface RefreshLayout {

    void autoRefresh();

    void finishRefresh();

    void finishLoadMore();

    void setEnableRefresh(boolean enable);

    void setEnableLoadMore(boolean enable);
}
