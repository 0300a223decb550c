/*
 * Shows recommended items in a single-layout list, each with a circular image, a tag and a title
 * taken from a RecommendHead. The adapter registers itself as its own item click listener. A tap
 * opens the moment detail for that item's dynamic id with a fixed source label. It then sends a
 * "featuredFirst" analytics event that carries the tapped position, the content id and the title.
 */
package com.vellevel.appstore.moment.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.moment.entity.RecommendHead;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class RecommendHeadAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemClickListener {

    public RecommendHeadAdapter(@Nullable List<RecommendHead> data) {
        super(R.layout.recommend_head_item, data);
        // Navigation and tracking run only through this self-registration, so setting another
        // click listener replaces both.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object object) {
        RecommendHead recommendHead = (RecommendHead) object;
        bindHead(baseViewHolder, recommendHead);
    }

    protected void bindHead(BaseViewHolder holder, RecommendHead head) {
        CircleImageView bannerContentView = holder.getView(R.id.iv_banner_bg);
        TextView title = holder.getView(R.id.tv_title);
        TextView type = holder.getView(R.id.tv_tag);

        // A null head leaves the row's views showing whatever they held before.
        if (head != null) {
            String img = head.getImg();
            ImageLoaderHelper.getInstance().displayImageWithDefaults(img,
                    bannerContentView, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
            type.setText(head.getTag());
            title.setText(head.getTitle());
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<RecommendHead> recommendHeadList = adapter.getData();
        if (recommendHeadList != null) {
            // The position is used directly as the list index, with no header offset.
            RecommendHead head = recommendHeadList.get(position);
            if (head != null) {
                // The dynamic id is turned into a string by appending it to "".
                Navigator.openMomentDetail(mContext, head.getDynamicId() + "", "固推位");
                SensorsTracker tracker = new SensorsTracker();
                tracker.isCurrentUser("featuredFirst")
                        .addProperty("numberFF", position)
                        .addProperty("contentID", head.getDynamicId())
                        .addProperty("contentTitle", head.getTitle())
                        .isLoggedIn();
            }

        }
    }
}
