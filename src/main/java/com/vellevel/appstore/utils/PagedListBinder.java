package com.vellevel.appstore.utils;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * First page, next pages and empty views of a paged list: a short page ends loading more, an
 * empty first page shows the no-data view, a failed first page the no-network view.
 */
public final class PagedListBinder {

    private PagedListBinder() {
    }

    public static <T> void showPage(Context context, BaseQuickAdapter<T, ?> adapter, int page, int pageSize,
                                    List<T> dataList, View.OnClickListener retry) {
        boolean empty = dataList == null || dataList.isEmpty();
        if (page == 1) {
            adapter.setNewData(dataList);
            if (empty) {
                adapter.setEmptyView(EmptyViewFactory.getNoDataView(context, retry));
            }
        } else if (!empty) {
            adapter.addData(dataList);
        }
        if (empty || dataList.size() < pageSize) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /** Returns the page that is loaded now: a failed next page is asked for again on the next scroll. */
    public static int showPageFail(Context context, BaseQuickAdapter<?, ?> adapter, int page, View.OnClickListener retry) {
        if (page == 1) {
            adapter.setNewData(null);
            adapter.setEmptyView(EmptyViewFactory.getNoNetworkView(context, retry));
            return page;
        }
        adapter.loadMoreFail();
        return page - 1;
    }
}
