/*
 * Binds each row of a hot-comment list: the game title, the score, a strip of tag chips, and an
 * icon loaded with a placeholder. The constructor fixes the item layout. convert sends every row
 * to bindItem, which fills the tag strip through addTags. A zero score gets a muted, smaller style
 * with no star, and the divider above the first row is hidden.
 */
package com.vellevel.appstore.recommend.adapter;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.FlowLayout;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.recommend.bean.HotCommentsBean;

import java.util.List;

public class HotCommentsAdapter extends BaseQuickAdapter<HotCommentsBean, BaseViewHolder> {

    public HotCommentsAdapter() {
        super(R.layout.item_hotcomments_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotCommentsBean item) {
        bindItem(helper, item);
    }

    /**
     * Each view is set on both branches of its check because rows are recycled; a missing branch
     * would let a previous row's color, size, star or divider state leak into this one.
     */
    protected void bindItem(BaseViewHolder helper, HotCommentsBean commentsBean){
        helper.setText(R.id.comments_gamename, commentsBean.getTitle());
        TextView score = helper.getView(R.id.comments_score);
        FlowLayout flowLayout = helper.getView(R.id.flow_game);
        score.setText(StringUtils.getSource(commentsBean.getScore()));
        if(commentsBean.getScore() == 0){
            score.setTextColor(ResUtil.getColor(R.color.color_cccccc));
            score.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_11sp));
            score.setCompoundDrawables(null,null,null,null);
        }else {
            score.setTextColor(ResUtil.getColor(R.color.color_4697FA));
            score.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_14sp));
            Drawable drawable = ResUtil.getDrawable(R.drawable.icon_steam_star);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first or the star would not appear.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            score.setCompoundDrawables(drawable,null,null,null);
        }

        TextView cmDiv = helper.getView(R.id.comment_div);
        if(helper.getAdapterPosition() == 0){
            cmDiv.setVisibility(View.INVISIBLE);
        }else {
            cmDiv.setVisibility(View.VISIBLE);
        }
        addTags(commentsBean.getTags(), flowLayout);
        ImageView icon_comments = helper.getView(R.id.comments_photo);
        ImageLoaderHelper.getInstance().displayImageWithPlaceholderAndError(commentsBean.getIcon(), icon_comments, R.drawable.default_pic, R.drawable.default_pic);
    }

    /**
     * A null or empty list collapses the strip with GONE. Otherwise old chips are removed first,
     * since a recycled FlowLayout still holds the previous row's tags, and one chip is inflated
     * per tag in list order.
     */
    private void addTags(List<GameTags> tags, FlowLayout flow_tags) {
        if (tags != null && !tags.isEmpty()) {
            flow_tags.setVisibility(View.VISIBLE);
            flow_tags.removeAllViews();
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                GameTags gameTags = tags.get(i);
                TextView itemTags = (TextView) LayoutInflater.from(mContext).inflate(R.layout.game_list_tag_layout, flow_tags, false);
                itemTags.setText(gameTags.getTagName());
                flow_tags.addView(itemTags);
            }
        } else {
            flow_tags.setVisibility(View.GONE);
        }
    }
}
