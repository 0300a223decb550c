/*
 * Binds GameEntity search results into rows of the caller's layout: icon, name, a score label and
 * a flow of tag chips. The score label switches between a muted style for a zero score and a
 * highlighted style with a star otherwise. bindTags rebuilds the tag flow on each bind.
 */
package com.vellevel.appstore.games.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.FlowLayout;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.entity.GameTags;

import java.util.List;

public class GameSearchAdapter extends BaseQuickAdapter {


    public GameSearchAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindGame(helper, (GameEntity) item);
    }


    protected void bindGame(BaseViewHolder helper, GameEntity item) {
        LinearLayout ll_position = helper.getView(R.id.ll_position);
        // The position block is hidden on every search row.
        ll_position.setVisibility(View.GONE);
        CircleImageView ivGameIcon = helper.getView(R.id.ivGameIcon);
        TextView tvGameName = helper.getView(R.id.tvGameName);
        FlowLayout mFlowLayout = helper.getView(R.id.flow_game);
        TextView tvScore = helper.getView(R.id.tvScore);
        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(item.getIcon(), ivGameIcon);
        tvGameName.setText(item.getName());
        // A score of exactly 0 counts as unscored: grey 11sp text and no star.
        if (item.getScore() == 0f) {
            tvScore.setTextColor(ResUtil.getColor(R.color.color_cccccc));
            tvScore.setText(StringUtils.getSource(item.getScore()));
            // The dimension is applied as raw pixels, as COMPLEX_UNIT_PX requires.
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_11sp));
            tvScore.setCompoundDrawables(null, null, null, null);
        } else {
            tvScore.setTextColor(ResUtil.getColor(R.color.color_4697FA));
            tvScore.setText(StringUtils.getSource(item.getScore()));
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_14sp));
            Drawable starPngDrawable = ResUtil.getDrawable(R.drawable.icon_steam_star);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first or the star would not show.
            starPngDrawable.setBounds(0, 0, starPngDrawable.getIntrinsicWidth(),
                    starPngDrawable.getIntrinsicHeight());
            tvScore.setCompoundDrawables(starPngDrawable, null, null, null);
        }
        bindTags(item.getTags(), mFlowLayout);
    }

    /**
     * 标签集合
     */
    private void bindTags(List<GameTags> tags, FlowLayout layoutTag) {
        // With no tags the flow is hidden instead of leaving an empty gap.
        if (tags == null || tags.isEmpty()) {
            layoutTag.setVisibility(View.GONE);
            return;
        }
        layoutTag.setVisibility(View.VISIBLE);
        // The flow is cleared first so a recycled row doesn't keep the previous game's tags.
        layoutTag.removeAllViews();
        //标签
        TextView tvTag;
        //循环遍历标签
        int count = tags.size();
        for (int i = 0; i < count; i++) {
            GameTags tagBean = tags.get(i);
            // Inflating with the flow as parent but not attached applies the tag's layout params,
            // and addView then attaches it.
            tvTag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.game_list_tag_layout, layoutTag, false);
            tvTag.setText(tagBean.getTagName());
            layoutTag.addView(tvTag);
        }
    }
}
