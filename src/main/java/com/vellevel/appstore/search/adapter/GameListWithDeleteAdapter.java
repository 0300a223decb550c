/*
 * Binds GameEntity rows that have a delete button, and reports the tapped row's data index to a
 * DeleteListener supplied by the caller. Each row shows the name, the icon, a score as text and as
 * a rating bar, and the game's tags in a FlowLayout. The adapter does not remove rows itself; the
 * listener decides what a delete does.
 */
package com.vellevel.appstore.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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

import java.util.List;

public class GameListWithDeleteAdapter extends BaseQuickAdapter<GameEntity, QuickAdapter.QuickViewHolder> {

    /**
     * May be null, in which case delete taps do nothing.
     */
    private DeleteListener listener;

    public interface DeleteListener{
       void delete(int position);
    }

    public GameListWithDeleteAdapter(int layoutResId,DeleteListener deleteListener) {
        super(layoutResId);
        this.listener = deleteListener;
    }

    @Override
    protected void convert(QuickAdapter.QuickViewHolder helper, GameEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(QuickAdapter.QuickViewHolder holder, GameEntity gameEntity) {
        // A null entity leaves the row's views as they were last bound.
        if (gameEntity != null) {
            holder.setText(R.id.tv_app_name, gameEntity.getName());
            FlowLayout flGameTag = (FlowLayout) holder.getView(R.id.flow_game);
            CircleImageView appIcon = holder.findCircleImageView(R.id.civ_app_icon);
            ImageLoaderHelper.getInstance().displayAvatar(gameEntity.getIcon(), appIcon);
            TextView tv_fraction = holder.findTextView(R.id.tv_fraction);
            tv_fraction.setText(StringUtils.getSource(gameEntity.getScore()));

            // Scores of zero or less hide the rating bar and grey the text. A positive score is
            // halved for the bar, so a score of 8 shows 4 stars.
            if (gameEntity.getScore() <= 0) {
                holder.findRatingBar(R.id.rating_bar).setVisibility(View.GONE);
                tv_fraction.setTextColor(ResUtil.getColor(R.color.color_cccccc));
            } else {
                holder.findRatingBar(R.id.rating_bar).setVisibility(View.VISIBLE);
                holder.findRatingBar(R.id.rating_bar).setRating(gameEntity.getScore() / 2);
                tv_fraction.setTextColor(ResUtil.getColor(R.color.color_4697FA));
            }

            // The position is read when the row is tapped, not when it is bound, so it stays
            // correct after other rows move. Subtracting the header count turns it into a data
            // index: with one header, adapter position 3 becomes delete(2).
            holder.getView(R.id.delete).setOnClickListener(v->{
                if (listener!=null){
                    listener.delete(holder.getAdapterPosition()- getHeaderLayoutCount());
                }
            });

            bindTags(gameEntity.getTags(), flGameTag);
        }
    }

    /**
     * Null or empty tags hide the FlowLayout. Otherwise the recycled row's old tag views are
     * cleared and one inflated TextView per tag is added. Each view takes its layout params from
     * the FlowLayout but is attached only by addView.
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
