/*
 * Binds the today-recommend list, where each row is a video, a recommendation list or a picture
 * card. The constructor maps view types 1 to 3 to layouts. Both bind entry points pass the row to
 * bindRecommend, which hands the work to TodayRecommendBinder according to the view type.
 */
package com.vellevel.appstore.recommend.adapter;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vellevel.appstore.R;
import com.vellevel.appstore.recommend.bean.TodayRecommendbean;
import com.vellevel.appstore.recommend.utils.TodayRecommendBinder;
import com.vellevel.appstore.video.VideoBaseAdapter;
import com.vellevel.appstore.video.VideoViewHolder;

import java.util.List;

public class RecommendAdapter extends VideoBaseAdapter<TodayRecommendbean, VideoViewHolder> {

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void bindMultiItem(VideoViewHolder holder, MultiItemEntity item) {
        TodayRecommendbean recommendbean = (TodayRecommendbean) item;
        bindRecommend(holder, recommendbean);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void convert(VideoViewHolder helper, TodayRecommendbean item) {
        bindRecommend(helper, item);
    }

    public RecommendAdapter(List<TodayRecommendbean> data) {
        super(data);
        addItemType(1, R.layout.item_recommend_video);
        addItemType(2, R.layout.item_recommend_recomments);
        addItemType(3, R.layout.item_recommend_pic);
    }

    /**
     * Any other view type binds nothing. Like both callers, this is marked for API 21 and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void bindRecommend(VideoViewHolder helper, final TodayRecommendbean item) {
        switch (helper.getItemViewType()) {
            case 1:
                TodayRecommendBinder.bindVideo(mContext, helper, item, getItemCount());
                // The holder is stored as the video row's root tag, after binding, so code holding
                // only the view can reach it. The video binder also gets the total item count.
                helper.getConvertView().setTag(helper);
                break;
            case 2:
                TodayRecommendBinder.bindPicList(mContext, helper, item);
                break;
            case 3:
                TodayRecommendBinder.bindCard(mContext, helper, item);
                break;
            default:
                break;
        }
    }
}
