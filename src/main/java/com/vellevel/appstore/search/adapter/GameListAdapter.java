/*
 * Binds GameEntity rows in a BaseQuickAdapter list. Each row gets the game icon, the name, a score
 * whose style depends on whether it is zero, and the game's tags as views in a FlowLayout. The
 * position view is always hidden, and the icon's left margin is set on every bind.
 */
package com.vellevel.appstore.search.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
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

import java.util.List;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

public class GameListAdapter extends BaseQuickAdapter<GameEntity,BaseViewHolder> {

    public GameListAdapter(int layoutResId, @Nullable List<GameEntity> data,int tabPosition) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameEntity item) {
        bindItem(helper, item);
    }


    /**
     * The margin and the hidden position view are set on every bind, so recycled rows never keep
     * layout from another use of the item layout.
     */
    protected void bindItem(BaseViewHolder holder, GameEntity gameEntity) {
        View viewPosition = holder.getView(R.id.ll_position);
        TextView tvGameName = holder.getView(R.id.tvGameName);
        FlowLayout flTags = holder.getView(R.id.flow_game);
        TextView tvScore = holder.getView(R.id.tvScore);
        CircleImageView ivGameIcon = holder.getView(R.id.ivGameIcon);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivGameIcon.getLayoutParams();
        // 20dp is converted to pixels for the device, and the top, right and bottom margins are
        // set to 0.
        layoutParams.setMargins(DeviceUtils.dip2px(AppStoreApplication.getInstance(), 20), 0, 0, 0);
        viewPosition.setVisibility(View.GONE);

        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(gameEntity.getIcon(), ivGameIcon);

        tvGameName.setText(gameEntity.getName());

        // Only a score of exactly 0 gets the grey, 11sp, star-less style. Any other value,
        // including a negative one, gets blue 14sp text with a star.
        if (gameEntity.getScore() == 0) {
            tvScore.setTextColor(ResUtil.getColor(R.color.color_cccccc));
            tvScore.setText(StringUtils.getSource(gameEntity.getScore()));
            // COMPLEX_UNIT_PX is used because getDimens returns a size already in pixels; giving
            // it as sp would scale it a second time.
            tvScore.setTextSize(COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_11sp));
            // The star is cleared explicitly because a recycled row may still hold it from a
            // scored game.
            tvScore.setCompoundDrawables(null,null,null,null);
        }  else {
            tvScore.setTextColor(ResUtil.getColor(R.color.color_4697FA));
            tvScore.setText(StringUtils.getSource(gameEntity.getScore()));
            tvScore.setTextSize(COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_14sp));
            Drawable drawable = ResUtil.getDrawable(R.drawable.icon_steam_star);
            // setCompoundDrawables draws using the drawable's existing bounds, so without
            // setBounds the star would have zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvScore.setCompoundDrawables(drawable, null, null, null);
        }

            bindTags(gameEntity.getTags(), flTags);



    }


    /**
     * A null or empty list hides the FlowLayout. Otherwise old tag views from the recycled row are
     * removed and one view is inflated per tag. Inflating with the parent but attachToRoot false
     * gives the view the FlowLayout's layout params without adding it twice. The layout's root
     * must be a TextView for the cast.
     */
    private void bindTags(List<GameTags> tags, FlowLayout fl_photos) {
        if (tags == null || tags.isEmpty()) {
            fl_photos.setVisibility(View.GONE);
            return;
        }
        fl_photos.setVisibility(View.VISIBLE);
        fl_photos.removeAllViews();
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            GameTags gameTag = tags.get(i);
            TextView constellationView;
            View layoutView = LayoutInflater.from(mContext).inflate(R.layout.game_list_tag_layout, fl_photos, false);
            constellationView = (TextView) layoutView;
            constellationView.setText(gameTag.getTagName());
            fl_photos.addView(constellationView);
        }
    }

}
