/*
 * Binds a moments list with six row types: text, video and picture posts, plus a comment variant
 * of each. Every full bind goes to bindMoment, which dispatches on the holder's view type to a
 * MomentsListUtils binder and passes the item size set through the two setters. Until those
 * setters are called, that size is 0 by 0. Every payload bind goes through bindPartial. An empty
 * payload list triggers a full bind, and any other payload refreshes only the comment bar of the
 * matching data item.
 */
package com.vellevel.appstore.moment.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vellevel.appstore.R;
import com.vellevel.appstore.moment.beans.MomentBean;
import com.vellevel.appstore.moment.utils.MomentsListUtils;
import com.vellevel.appstore.video.VideoBaseAdapter;
import com.vellevel.appstore.video.VideoViewHolder;

import java.util.List;

public class MomentListAdapter extends VideoBaseAdapter<MomentBean, VideoViewHolder> {

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    private int itemWidth;
    private int itemHeight;

    /**
     * Registers layouts for view types 1 to 6, and bindMoment switches on the same ids, so both
     * places must change together.
     */
    public MomentListAdapter(List<MomentBean> datas) {
        super(datas);
        addItemType(1, R.layout.item_moment_text);
        addItemType(2, R.layout.item_moment_video);
        addItemType(3, R.layout.item_moment_pic);
        addItemType(4, R.layout.item_moment_comments_text);
        addItemType(5, R.layout.item_moment_comments_video);
        addItemType(6, R.layout.item_moment_comments_pic);
    }

    /**
     * convertItem and convert both end in bindMoment. convertItem casts, so every item must be a
     * MomentBean.
     */
    @Override
    protected void convertItem(VideoViewHolder holder, MultiItemEntity object) {
        MomentBean momentBean = (MomentBean) object;
        bindMoment(holder,momentBean);
    }

    @Override
    protected void convert(VideoViewHolder holder, MomentBean object) {
        VideoViewHolder in = holder;
        MomentBean momentBean = object;
        bindMoment(in,momentBean);
    }

    /**
     * Overriding the payload variant sends every payload bind through bindPartial.
     */
    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position, @NonNull List<Object> payload) {
        VideoViewHolder vh = holder;
        bindPartial(vh,position,payload);
    }

    protected void bindMoment(VideoViewHolder holder,MomentBean momentBean){
        // Feed info is optional. When it is absent, the source label keeps whatever text a
        // recycled holder already had.
        if(momentBean == null) return;
        if(momentBean.getFeedinfo()!= null)
            holder.setText(R.id.mom_exit, momentBean.getFeedinfo().getSourceLabel());
        switch (holder.getItemViewType()) {
            case 1:
                MomentsListUtils.bindItem(itemWidth, itemHeight, holder, momentBean);
                break;
            // Video rows also receive the context and the header count. They tag their root view
            // with the holder so the holder can be found from the view.
            case 2:
                MomentsListUtils.bindVideoItem(mContext, itemWidth, itemHeight, holder, momentBean,getHeaderLayoutCount());
                holder.getConvertView().setTag(holder);
                break;
             case 3:
                MomentsListUtils.bindFeedItem(itemWidth, itemHeight, holder, momentBean);
                break;
            case 4:
                MomentsListUtils.bindCommentItem(itemWidth, itemHeight, holder, momentBean);
                break;
            case 5:
                MomentsListUtils.bindVideoCommentItem(mContext, itemWidth, itemHeight, holder, momentBean,getHeaderLayoutCount());
                holder.getConvertView().setTag(holder);
                break;
            case 6:
                MomentsListUtils.bindCommentFeedItem(itemWidth, itemHeight, holder, momentBean);
                break;

        }
    }
    public void bindPartial(@NonNull VideoViewHolder holder, int position, @NonNull List<Object> payloads){
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int headerCount = getHeaderLayoutCount();
            // Adapter positions include header rows, so the data index subtracts them. With one
            // header, position 3 reads getData().get(2).
            MomentBean momentBean = this.getData().get(position-headerCount);
            // The condition lists all six registered types, so every non-null bean of a known type
            // gets its comment bar refreshed.
            if (momentBean != null && (holder.getItemViewType() == 5 || holder.getItemViewType() == 2 || holder.getItemViewType() == 3 || holder.getItemViewType() == 6 || holder.getItemViewType() == 1||holder.getItemViewType() == 4)) {
                MomentsListUtils.bindCommentBar(itemWidth,itemHeight, holder, momentBean);
            }

        }
    }


}
