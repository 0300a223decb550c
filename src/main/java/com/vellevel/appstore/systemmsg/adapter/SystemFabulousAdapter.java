/*
 * Binds a list of SystemBean rows, all drawn by FabulousItemDelegate, which the constructor
 * registers after storing the context and data and creating the item view manager. A bind without
 * payloads runs the full two-argument conversion; a bind with payloads only hides the new-item tag
 * when the bean at that position has status 5.
 */
package com.vellevel.appstore.systemmsg.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.vellevel.appstore.R;
import com.vellevel.appstore.baseadapter.MultiItemTypeAdapter;
import com.vellevel.appstore.baseadapter.ViewHolder;
import com.vellevel.appstore.baseadapter.ItemViewManager;
import com.vellevel.appstore.systemmsg.itemdelegate.FabulousItemDelegate;
import com.vellevel.appstore.systemmsg.bean.SystemBean;

import java.util.List;

public class SystemFabulousAdapter extends MultiItemTypeAdapter {

    public SystemFabulousAdapter(Context context, List<SystemBean> datas) {
        this.mContext = context;
        mData = datas;
        // Created after mContext is assigned, because mContext is passed in here.
        mItemViewManager = new ItemViewManager<>(mContext, this);
        addItemViewDelegate(new FabulousItemDelegate(), 0);
    }

    @Override
    public void convert(ViewHolder holder, int position, @NonNull List payloads) {
        super.convert(holder, position, payloads);
        if (payloads.isEmpty()) {
            convert(holder, position);
        } else {
            // The bean comes from mData at the given position, so the list and the adapter
            // positions must agree.
            if (((SystemBean) mData.get(position)).getStatus() == 5) {
                holder.getView(R.id.new_sys_fabulous_tag).setVisibility(View.INVISIBLE);
            }
        }
    }
}
