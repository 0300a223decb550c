package com.vellevel.appstore.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Multi-type adapter that routes binding to bindItem and holder creation to createVideoViewHolder.
 * Subclasses override both.
 */
public class VideoBaseAdapter<T extends MultiItemEntity, K extends VideoViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public VideoBaseAdapter(List<T> data) {
        super(data);
    }

    /**
     * The binding hooks below are chained: each one by default hands on to the next (convert,
     * bindMultiItem, convertItem, convert2, bindItem), so a subclass overrides whichever one it
     * uses and that one runs once per bind.
     */
    @Override
    protected void convert(K helper, T item) {
        bindMultiItem(helper, item);
    }

    protected void bindMultiItem(VideoViewHolder holder, MultiItemEntity item) {
        convertItem(holder, item);
    }

    protected void convertItem(VideoViewHolder holder, MultiItemEntity item) {
        convert2(holder, item);
    }

    protected void convert2(VideoViewHolder holder, MultiItemEntity item) {
        bindItem(holder, (T) item);
    }

    /**
     * 具体item实现类中， 自己的viewHolder可以在自己的元素定义类中重写此方法，并返回真正的viewHolder
     */
    @Override
    protected K createBaseViewHolder(View view) {
        return (K) createVideoViewHolder(view);
    }

    /**
     * Empty by default, so items show nothing unless a subclass overrides this.
     */
    protected void bindItem(VideoViewHolder holder, T data) {

    }

    protected VideoViewHolder createVideoViewHolder(View view) {
        return new VideoViewHolder(mContext, view);
    }
}
