/*
 * Binds the games of a game-list detail page, with separate layouts for item types 1 and 2, and
 * shows each game's name, score, rating stars, icon and tags. Tapping the info area opens the game
 * detail page with a page name built from sheetSource. setSheetSource can replace that value after
 * construction.
 */
package com.vellevel.appstore.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.FlowLayout;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.adapter.QuickAdapter;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class GameListGamesAdapter extends BaseMultiItemQuickAdapter<GameEntity, QuickAdapter.QuickViewHolder> {

    /**
     * May be null or empty, in which case getPageName returns an empty string.
     */
    private String sheetSource;
    public GameListGamesAdapter(List<GameEntity> data, String sheetSource) {
        super(data);
        addItemType(1, R.layout.item_game_list_play_mobile);
        addItemType(2, R.layout.item_game_list_play_steam);
        this.sheetSource = sheetSource;
    }

    public void setSheetSource(String sheetSource) {
        this.sheetSource = sheetSource;
    }

    @Override
    protected void convert(QuickAdapter.QuickViewHolder helper, GameEntity item) {
        bindGame(helper, item);
    }

    /**
     * 游戏的显示
     */
    protected void bindGame(QuickAdapter.QuickViewHolder holder, final GameEntity item) {
        // A null entity leaves the recycled row showing its previous content.
        if (item != null) {
            holder.setText(R.id.tv_app_name, item.getName());
            holder.setText(R.id.tv_fraction, StringUtils.getSource(item.getScore()));
            // Only a score of exactly 0 gets the grey text colour; any other value is shown in
            // blue.
            if (item.getScore() == 0.0f) {
                holder.findTextView(R.id.tv_fraction).setTextColor(ResUtil.getColor(R.color.color_cccccc));
            } else {
                holder.findTextView(R.id.tv_fraction).setTextColor(ResUtil.getColor(R.color.color_4697FA));
            }
            FlowLayout flowLayout = (FlowLayout) holder.getView(R.id.flow_game);
            CircleImageView circleImageView = holder.findCircleImageView(R.id.civ_app_icon);
            ImageLoaderHelper.getInstance().displayAvatar(item.getIcon(), circleImageView);
            // A zero score hides the rating bar; otherwise the score is halved for the bar, so 8.6
            // shows as 4.3 stars.
            if (item.getScore() == 0.0f) {
                holder.findRatingBar(R.id.rating_bar).setVisibility(View.GONE);
            } else {
                holder.findRatingBar(R.id.rating_bar).setVisibility(View.VISIBLE);
                holder.findRatingBar(R.id.rating_bar).setRating(item.getScore() / 2);
            }
            holder.addOnClickListener(R.id.bg_app_info);
            // The page name is built at tap time, so a later setSheetSource also changes what rows
            // already on screen report.
            holder.getView(R.id.bg_app_info).setOnClickListener(v -> {
                Navigator.openGameDetail(mContext, item.getId(), item.getName(), getPageName(), 0);
            });
            //加载标签
            addTags(item.getTags(), flowLayout);
        }
    }

    public String getPageName() {
        if (!StringUtils.isEmptyOrNullStr(sheetSource)) {
            // A source of "banner" yields "banner-" followed by the fixed list-page suffix.
            return sheetSource + "-" + "游戏单内页";
        } else {
            return "";
        }
    }

    /**
     * 添加标签
     */
    private void addTags(List<GameTags> tags, FlowLayout flowLayout) {
        // Old views are removed only when tags exist. Null or empty tags hide the layout, and
        // existing tags make it visible again.
        if (tags != null && !tags.isEmpty()) {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            for (int i = 0, size = tags.size(); i < size; i++) {
                GameTags tag = tags.get(i);
                // Inflating with the flow layout as parent but not attached gives the tag its
                // layout params before addView adds it.
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.game_list_tag_layout, flowLayout, false);
                textView.setText(tag.getTagName());
                flowLayout.addView(textView);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }
    }
}
