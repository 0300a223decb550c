/*
 * Binds GameEntity rows for one of two list kinds, chosen by the type passed to the constructor
 * and compared against MineGameActivity.GAME_UPDATE. Update rows show tag chips, a star score and
 * one button label, while other rows hide those and show the download time with another label.
 * Tapping a row opens the game detail page through Navigator, passing a source label that depends
 * on the same type.
 */
package com.vellevel.appstore.download.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.FlowLayout;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.download.activity.MineGameActivity;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.MineGameItemStars;

import java.util.List;

public class MineGameAdapter extends BaseQuickAdapter<GameEntity, BaseViewHolder> {
    private Context context;
    /**
     * Fixed for the adapter's lifetime; 1 selects the update layout and any other value selects
     * the download-time layout.
     */
    private int type = 0;


    @Override
    protected void convert(BaseViewHolder helper, GameEntity item) {
        bindItem(helper, item);
    }

    public MineGameAdapter(Context context, @Nullable List<GameEntity> data, int type) {
        super(R.layout.mine_game_item, data);
        this.context = context;
        this.type = type;
    }

    protected void bindItem(BaseViewHolder baseViewHolder, GameEntity gameBean) {
        CircleImageView icon = baseViewHolder.getView(R.id.ivGameIcon);
        TextView nameText = baseViewHolder.getView(R.id.tvGameName);
        TextView infoText = baseViewHolder.getView(R.id.tvGameInfo);
        TextView startButton = baseViewHolder.getView(R.id.tvStartGame);
        FlowLayout flowLayout = baseViewHolder.getView(R.id.fl_game_info);
        MineGameItemStars mineGameItemStars = baseViewHolder.getView(R.id.mineGameStars);
        LinearLayout llgameItem = baseViewHolder.getView(R.id.llgameItem);
        if (type == MineGameActivity.GAME_UPDATE) {
            flowLayout.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
            // Tag chips use text size 11, and an empty or null tag list hides the flow layout
            // again despite the line above.
            addTags(gameBean.getTags(), flowLayout, 11);
            startButton.setText(R.string.a_5030);
            mineGameItemStars.setGameScore(gameBean.getScore());
            mineGameItemStars.setVisibility(View.VISIBLE);
        } else {
            flowLayout.setVisibility(View.GONE);
            mineGameItemStars.setVisibility(View.GONE);
            startButton.setText(R.string.a_5040);
            infoText.setText("下载时间：" + gameBean.getDownloadTime());
        }
        nameText.setText(gameBean.getName());
        //设置图片
        ImageLoaderHelper.getInstance().displayAvatar(gameBean.getIcon(), icon);
        llgameItem.setOnClickListener(v -> {
            // The source label is picked with type == 0, so only type 0 gets the first label; the
            // last argument is always 0.
            Navigator.openGameDetail(context, gameBean.getId(), gameBean.getName(), type == 0 ? "我的游戏(已下载)" : "我的预约(我的预约)", 0);
        });
    }

    private void addTags(List<GameTags> groupBean, FlowLayout mFlBelowInfo, int textSize) {
        // Old chips are cleared only when new tags exist, so a row with tags rebuilds its chips
        // from scratch on each bind.
        if (groupBean != null && !groupBean.isEmpty()) {
            mFlBelowInfo.removeAllViews();
            for (int i = 0, size = groupBean.size(); i < size; i++) {
                GameTags tags = groupBean.get(i);
                // The tag view is inflated against the flow layout for its layout params but not
                // attached, so addView below is the only attach.
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.game_list_tag_layout, mFlBelowInfo, false);
                textView.setText(tags.getTagName());
                textView.setTextSize(textSize);
                mFlBelowInfo.addView(textView);
            }
        } else {
            mFlBelowInfo.setVisibility(View.GONE);
        }
    }

}
