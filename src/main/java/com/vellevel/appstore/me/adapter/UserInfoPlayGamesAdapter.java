/*
 * Shows the games a user has played as rows with an icon, name, score and tag chips, using two
 * layouts keyed by item type. convert casts each item to GameEntity and the holder to
 * QuickViewHolder, then hands both to bindGame. bindGame fills the row and rebuilds the tag
 * FlowLayout. A row tap looks the game up in the adapter's current data and opens its detail page.
 */
package com.vellevel.appstore.me.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.FlowLayout;
import com.vellevel.appstore.R;
import com.vellevel.appstore.adapter.QuickAdapter;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class UserInfoPlayGamesAdapter extends BaseMultiItemQuickAdapter implements BaseQuickAdapter.OnItemClickListener {
    private List<GameEntity> games;
    private Context context;

    public UserInfoPlayGamesAdapter(Context mContext, List<GameEntity> data) {
        super(data);
        // Type 1 and type 2 rows get different layouts. The same list is also kept in games for
        // click lookups.
        addItemType(1, R.layout.item_app_info_play_mobile);
        addItemType(2, R.layout.item_app_info_bar_steam);
        this.setOnItemClickListener(this);
        this.context = mContext;
        this.games = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // This relies on the adapter creating QuickViewHolder instances, because bindGame uses
        // their find helpers.
        bindGame((QuickAdapter.QuickViewHolder) helper, (GameEntity) item);
    }


    protected void bindGame(QuickAdapter.QuickViewHolder holder, GameEntity item) {
        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(item.getIcon(), holder.findCircleImageView(R.id.civAppIcon));
        holder.setText(R.id.tvAppName, item.getName());

        FlowLayout mFlowLayout = (FlowLayout) holder.getView(R.id.flow_game);
        TextView mTvScore = holder.findTextView(R.id.tvScore);
        //评分
        if (item.getScore() == 0) {
            mTvScore.setTextColor(ResUtil.getColor(R.color.color_cccccc));
            mTvScore.setText(StringUtils.getSource(item.getScore()));
            mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_11sp));
            holder.findImageView(R.id.ivScore).setVisibility(View.INVISIBLE);
        } else {
            // Both branches set the color, size and icon visibility, because a recycled row still
            // holds the previous game's values.
            mTvScore.setTextColor(ResUtil.getColor(R.color.color_4697FA));
            mTvScore.setText(StringUtils.getSource(item.getScore()));
            mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.textsize_5));
            holder.findImageView(R.id.ivScore).setVisibility(View.VISIBLE);
        }

        addTags(item.getTags(), mFlowLayout);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // games is refreshed from the adapter's current data before indexing, so positions match
        // the list on screen even after the data was replaced. An out-of-range position does
        // nothing.
        games = adapter.getData();
        GameEntity item = null;
        if (games != null && !games.isEmpty() && position < games.size()) {
            item = games.get(position);
        }
        if (item != null) {
            String gameId = item.getId();
            Navigator.openGameDetail(context, gameId, item.getName(), "个人页主客态(玩过tab)", 0);
        }
    }

    private void addTags(List<GameTags> tags, FlowLayout mFlowLayout) {
        if (tags != null && !tags.isEmpty()) {
            // Old chips are cleared first because a recycled row still holds the previous game's
            // tags. Each chip is inflated against the FlowLayout for its layout params but
            // attached by addView.
            mFlowLayout.removeAllViews();
            mFlowLayout.setVisibility(View.VISIBLE);
            GameTags t;
            TextView textView;
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                t = tags.get(i);
                textView = (TextView) LayoutInflater.from(context).inflate(R.layout.game_list_tag_layout, mFlowLayout, false);
                textView.setText(t.getTagName());
                mFlowLayout.addView(textView);
            }
        } else {
            // With no tags the layout is hidden entirely; any old children stay in it but are not
            // visible.
            mFlowLayout.setVisibility(View.GONE);
        }
    }
}
