package com.vellevel.appstore.baseadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are rendered by ItemViewDelegates registered per view type.
 * Subclasses set mContext, mData and mItemViewManager in their constructor and add delegates.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;

    protected List<T> mData;

    protected ItemViewManager<T> mItemViewManager;

    public MultiItemTypeAdapter() {
    }

    public MultiItemTypeAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
        mItemViewManager = new ItemViewManager<>(context, this);
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate, int viewType) {
        mItemViewManager.addDelegate(viewType, delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        return mItemViewManager.getItemViewType(mData.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = mItemViewManager.getItemViewDelegate(viewType);
        return ViewHolder.createViewHolder(mContext, parent, delegate.getItemViewLayoutId());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        convert(holder, position, payloads);
    }

    /**
     * Binds the whole row through its delegate.
     */
    public void convert(ViewHolder holder, int position) {
        mItemViewManager.convert(holder, mData.get(position), position);
    }

    /**
     * Bind with payloads. The subclasses decide here between a full bind (no payload) and a
     * partial update; this base step binds nothing itself, so a full bind is not done twice.
     */
    public void convert(ViewHolder holder, int position, @NonNull List payloads) {
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Uses the given list as the adapter's data (not a copy) and redraws all rows.
     */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public List<T> getDatas() {
        return mData;
    }

    public List<T> getItems() {
        return mData;
    }
}
