/*
 * Single-layout list adapter base that adds a cached header holder and typed view lookups.
 * bindHeader wraps the header layout once in a HeaderViewHolder, then hands that holder and the
 * data item to convertHeader on each call. Without a header layout, bindHeader does nothing.
 * QuickViewHolder adds typed finders over the base holder's getView, and the header and footer
 * holders are plain subclasses of it.
 */
package com.vellevel.appstore.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.widgets.imageview.CircleImageView;

import java.util.List;

/**
 * desc   : 自定义QuickAdapter
 */
public abstract class QuickAdapter<T, H, F, K extends QuickAdapter.QuickViewHolder>
        extends BaseQuickAdapter<T, K> {

    /**
     * Built on the first bindHeader that finds a header layout, then reused. It stays wrapped
     * around the header layout object it was built with.
     */
    protected HeaderViewHolder headerHolder;

    @Override
    public int addHeaderView(View view) {
        return super.addHeaderView(view);
    }

    /**
     * 绑定头部view
     *
     * @param h 数据实体
     */
    public void bindHeader(H h) {
        if (getHeaderLayout() != null) {
            if (headerHolder == null) {
                headerHolder = new HeaderViewHolder(getHeaderLayout());
            }
            convertHeader(headerHolder, h);
        }
    }


    /**
     * 构造函数
     *
     * @param layoutResId 子项的布局id
     * @param data        数据源
     */
    public QuickAdapter(int layoutResId, @Nullable List<T> data) {
        // layoutResId is the layout used for every list item. data may be null and is passed to
        // the base adapter unchanged.
        super(layoutResId, data);
    }

    /**
     * 填充头部view的数据
     *
     * @param helper 视图holder
     * @param item   数据实体
     */
    protected abstract void convertHeader(HeaderViewHolder helper, H item);

    /**
     * Each finder returns getView(id) typed by its return value. Asking for the wrong view class
     * for an id fails with a ClassCastException.
     */
    public static class QuickViewHolder extends BaseViewHolder {
        public QuickViewHolder(View view) {
            super(view);
        }

        public CircleImageView findCircleImageView(@IdRes int id) {
            return getView(id);
        }

        public TextView findTextView(@IdRes int id) {
            return getView(id);
        }

        public ImageView findImageView(@IdRes int id) {
            return getView(id);
        }

        public RatingBar findRatingBar(@IdRes int id) {
            return getView(id);
        }

    }

    /**
     * Declared protected here, while the header holder is public.
     */
    protected static class FooterViewHolder extends QuickAdapter.QuickViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public static class HeaderViewHolder extends QuickAdapter.QuickViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }
}
