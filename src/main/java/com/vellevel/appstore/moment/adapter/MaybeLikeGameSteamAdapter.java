/*
 * Binds Steam-style game rows that show an icon, a name, a score and tags, and opens the game's
 * detail screen on tap with a source label set by the owner. The score decides the score view's
 * colour, text size and star icon, and a score of zero gets its own plain style. The ll_position
 * view from the row layout is hidden, and the icon gets a fixed 20dp left margin set in code.
 */
package com.vellevel.appstore.moment.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.FlowLayout;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class MaybeLikeGameSteamAdapter extends BaseQuickAdapter<GameEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Stays null until setSource is called, and is passed as it is when details open. Call
     * setSource before rows can be tapped.
     */
    private String source;

    public MaybeLikeGameSteamAdapter(@Nullable List<GameEntity> data) {
        super(R.layout.rank_steam_game_item, data);
        setOnItemClickListener(this);
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameEntity item) {
        bindGameItem(helper, item);
    }

    protected void bindGameItem(BaseViewHolder helper, GameEntity gameEntity) {
        // The ll_position view is hidden for every row this adapter binds.
        helper.getView(R.id.ll_position).setVisibility(View.GONE);
        TextView tvGameName = helper.getView(R.id.tvGameName);
        TextView tvScore = helper.getView(R.id.tvScore);

        // A score of exactly 0 gets color_cccccc, the 11sp size and no star. Any other score gets
        // color_4697FA, the 14sp size and the icon_steam_star drawable.
        if (gameEntity.getScore() == 0) {
            tvScore.setTextColor(ResUtil.getColor(R.color.color_cccccc));
            // The dimension resource comes back in pixels, so COMPLEX_UNIT_PX keeps it from being
            // scaled a second time.
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_11sp));
            // Clearing the drawables matters for recycled rows that previously showed the star.
            tvScore.setCompoundDrawables(null, null, null, null);
        } else {
            tvScore.setTextColor(ResUtil.getColor(R.color.color_4697FA));
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_14sp));
            Drawable img_add = ResUtil.getDrawable(R.drawable.icon_steam_star);
            // setCompoundDrawables draws using the drawable's own bounds, so without bounds set to
            // its intrinsic size the star would not show.
            img_add.setBounds(0, 0, img_add.getIntrinsicWidth(), img_add.getIntrinsicHeight());
            tvScore.setCompoundDrawables(img_add, null, null, null);
        }
        CircleImageView ivGameIcon = helper.getView(R.id.ivGameIcon);
        // The cast requires the icon's parent in rank_steam_game_item to be a RelativeLayout. The
        // 20dp margin is converted to pixels for the current device.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivGameIcon.getLayoutParams();
        layoutParams.setMargins(DeviceUtils.dip2px(mContext, 20), 0, 0, 0);
        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(gameEntity.getIcon(), ivGameIcon);
        tvGameName.setText(gameEntity.getName());
        // StringUtils.getSource formats the text from the same score value that chose the style
        // above.
        tvScore.setText(StringUtils.getSource(gameEntity.getScore()));

        FlowLayout llGameTags = helper.getView(R.id.flow_game);
        fillTags(gameEntity.getTags(), llGameTags);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads this adapter's own list and uses position directly as an index. An empty list
        // ignores the tap.
        List<GameEntity> baseBeanList = getData();
        if (!baseBeanList.isEmpty()) {
            GameEntity data = baseBeanList.get(position);
            Navigator.openGameDetail(mContext, data.getId(), data.getName(), source, 0);
        }
    }

    private void fillTags(List<GameTags> tagsList, FlowLayout llGameTags) {
        if (null != tagsList && !tagsList.isEmpty()) {
            llGameTags.setVisibility(View.VISIBLE);
            // Clearing first keeps a recycled row from showing tags left over from the previous
            // game.
            llGameTags.removeAllViews();
            int size = tagsList.size();
            for (int i = 0; i < size; i++) {
                GameTags tagBean = tagsList.get(i);
                TextView tagView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.game_list_tag_layout, llGameTags, false);
                tagView.setText(tagBean.getTagName());
                llGameTags.addView(tagView);
            }
        } else {
            llGameTags.setVisibility(View.GONE);
        }
    }

}
