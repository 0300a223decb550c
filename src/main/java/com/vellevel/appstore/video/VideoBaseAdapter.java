package com.vellevel.appstore.video;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Multi-type adapter that routes binding to bindItem and holder creation to createVideoViewHolder.
 * Subclasses override both.
 */
public class VideoBaseAdapter<T extends MultiItemEntity, K extends VideoViewHolder> extends BaseMultiItemQuickAdapter {

    public VideoBaseAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Object arg) {
        // The unchecked casts hold because createBaseViewHolder always returns a VideoViewHolder.
        bindItem((VideoViewHolder) helper, (T) arg);
    }


    /**
     * 具体item实现类中， 自己的viewHolder可以在自己的元素定义类中重写此方法，并返回真正的viewHolder
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return createVideoViewHolder(view);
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
