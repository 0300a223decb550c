/*
 * Base for multi-type list adapters that also lets subclasses fill the header and footer views
 * with their own data types H and F. bindHeader and bindFooter take the layout already added to
 * the adapter, wrap it once in a cached holder, and pass that holder with the item to the
 * subclass's convert method. With no header or footer layout present, they do nothing. K is the
 * holder type used for list items.
 */
package com.vellevel.appstore.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * desc   : 多holder的adapter
 */
public abstract class MultiItemQuickAdapter
        <T extends MultiItemEntity, H, F, K extends QuickAdapter.QuickViewHolder>
        extends BaseMultiItemQuickAdapter<T, K> {

    /**
     * Created on the first bindHeader call that finds a header layout, then reused, so later calls
     * rebind the same wrapped views.
     */
    protected HeaderViewHolder headerHolder;

    /**
     * Created and reused the same way as headerHolder, but on bindFooter.
     */
    protected FooterViewHolder footerHolder;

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
     * 绑定脚部view
     *
     * @param f 数据实体
     */
    public void bindFooter(F f) {
        if (getFooterLayout() != null) {
            if (footerHolder == null) {
                footerHolder = new FooterViewHolder(getFooterLayout());
            }
            convertFooter(footerHolder, f);
        }
    }


    /**
     * data may be null, as the annotation allows. It is passed straight to the base adapter.
     */
    public MultiItemQuickAdapter(@Nullable List<T> data) {
        super(data);
    }

    /**
     * Called on every bindHeader that finds a header layout. Subclasses set the header views from
     * item here.
     */
    protected abstract void convertHeader(HeaderViewHolder helper, H item);

    /**
     * Called on every bindFooter that finds a footer layout, with the cached footer holder.
     */
    protected abstract void convertFooter(FooterViewHolder helper, F item);

    public static class HeaderViewHolder extends QuickAdapter.QuickViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    public static class FooterViewHolder extends QuickAdapter.QuickViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

}
