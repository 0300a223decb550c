package com.vellevel.appstore.baseadapter;

import android.content.Context;

/**
 * One row type of a MultiItemTypeAdapter: its layout, which items it renders, and how it binds
 * them.
 */
public interface ItemViewDelegate<T> {

    /**
     * The row layout. Delegates override either this or getLayoutId; each default answers with the
     * other, so a delegate must override one of the two.
     */
    default int getItemViewLayoutId() {
        return getLayoutId();
    }

    default int getLayoutId() {
        return getItemViewLayoutId();
    }

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position, Context context, MultiItemTypeAdapter adapter);
}
