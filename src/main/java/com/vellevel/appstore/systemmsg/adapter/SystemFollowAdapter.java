/*
 * Binds SystemBean rows through SystemMsgFollowItemDelegate, which the constructor registers after
 * setting context, data and the item view manager. A null or empty payload list triggers the full
 * two-argument conversion. Any other payload list only hides the follow tag when the bean at that
 * position has status 5, and leaves the rest of the row as it was drawn.
 */
package com.vellevel.appstore.systemmsg.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.vellevel.appstore.R;
import com.vellevel.appstore.baseadapter.MultiItemTypeAdapter;
import com.vellevel.appstore.baseadapter.ViewHolder;
import com.vellevel.appstore.baseadapter.ItemViewManager;
import com.vellevel.appstore.systemmsg.itemdelegate.SystemMsgFollowItemDelegate;
import com.vellevel.appstore.systemmsg.bean.SystemBean;

import java.util.List;

public class SystemFollowAdapter extends MultiItemTypeAdapter {

    public SystemFollowAdapter(Context context, List<SystemBean> datas) {
        this.mContext = context;
        mData = datas;
        mItemViewManager = new ItemViewManager<>(mContext, this);
        addItemViewDelegate(new SystemMsgFollowItemDelegate(), 0);
    }
    @Override
    public void convert(ViewHolder holder, int position, @NonNull List payloads) {
        super.convert(holder, position, payloads);
        if (payloads == null || payloads.isEmpty()) {
            convert(holder, position);
        } else {
            if (((SystemBean) mData.get(position)).getStatus() == 5) {
                holder.getView(R.id.new_sys_follow_tag).setVisibility(View.INVISIBLE);
            }
        }
    }
}
