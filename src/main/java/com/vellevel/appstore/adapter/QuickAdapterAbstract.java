/*
 * Minimal adapter base that passes layout id 0 to the base adapter, so no item layout is set at
 * construction. It declares its own holder hierarchy: a base holder with header and footer
 * subclasses.
 */
package com.vellevel.appstore.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * desc   : adapter抽象
 */
public abstract class QuickAdapterAbstract<T, H, F, K extends QuickAdapterAbstract.QuickViewHolder>
        extends BaseQuickAdapter<T, K> {

    protected QuickAdapterAbstract() {
        // Layout id 0 is not a real resource id; no item layout is supplied here.
        super(0);
    }

    public static class QuickViewHolder extends BaseViewHolder {
        public QuickViewHolder(View view) {
            super(view);
        }
    }

    protected static class HeaderViewHolder extends QuickViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    protected static class FooterViewHolder extends QuickViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
