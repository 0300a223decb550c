package com.vellevel.appstore.baseadapter;

import android.content.Context;
import android.util.SparseArray;

/**
 * Keeps the delegates of an adapter by view type, picks the delegate for an item and binds the
 * item through it.
 */
public class ItemViewManager<T> {

    private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();

    private final Context context;

    private final MultiItemTypeAdapter adapter;

    public ItemViewManager(Context context, MultiItemTypeAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        delegates.put(viewType, delegate);
    }

    /**
     * The view type of the first delegate, in view type order, that accepts the item.
     */
    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        delegates.get(getItemViewType(item, position)).convert(holder, item, position, context, adapter);
    }
}
