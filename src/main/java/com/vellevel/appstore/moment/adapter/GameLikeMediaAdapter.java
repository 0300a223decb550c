/*
 * Binds a list of GameEntity rows into game_like_media_item cells that show a cover image and a
 * name, and opens the game's detail screen when a row is tapped. The constructor registers the
 * adapter as its own item click listener. convert fills each recycled row, and onItemClick uses
 * the same data list to start navigation and send an analytics event.
 */
package com.vellevel.appstore.moment.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.games.activity.GameDetailActivity;
import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

public class GameLikeMediaAdapter extends BaseQuickAdapter<GameEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    public GameLikeMediaAdapter(@Nullable List<GameEntity> data) {
        super(R.layout.game_like_media_item, data);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameEntity item) {
        bindGameItem(helper, item);
    }

    protected void bindGameItem(BaseViewHolder helper, GameEntity gameEntity) {
        // The cover view is resized on every bind, not only in the layout, because holders are
        // recycled. A row bound for type 2 would otherwise keep its wide shape when it is reused
        // for another type.
        CircleImageView ivGameIcon = helper.getView(R.id.iv_game_icon);
        int width;
        int height;
        // Type 2 gets a wide dp_115 by dp_54 frame with the lyg_padding_5 radius. Every other
        // type, including 0 or unexpected values, gets a square dp_72 frame with the larger
        // lyg_padding_15 radius.
        switch (gameEntity.getType()) {
            case 2:
                width = ResUtil.getDimens(mContext, R.dimen.dp_115);
                height = ResUtil.getDimens(mContext, R.dimen.dp_54);
                ivGameIcon.setCornerRadius(ResUtil.getDimens(mContext, R.dimen.lyg_padding_5));
                break;
            default:
                width = ResUtil.getDimens(mContext, R.dimen.dp_72);
                height = ResUtil.getDimens(mContext, R.dimen.dp_72);
                ivGameIcon.setCornerRadius(ResUtil.getDimens(mContext, R.dimen.lyg_padding_15));
        }
        ivGameIcon.getLayoutParams().width = width;
        ivGameIcon.getLayoutParams().height = height;

        // default_pic serves as both the placeholder and the error image, so an empty or failing
        // cover URL still leaves the cell filled.
        ImageLoaderHelper.getInstance().displayImageWithDefaults(gameEntity.getGameCover(), ivGameIcon, R.drawable.default_pic, R.drawable.default_pic);
        helper.setText(R.id.tv_game_name, gameEntity.getName());

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The list comes from the adapter passed to the callback, which is this adapter because it
        // registered itself. An empty list ends the click with no navigation and no tracking.
        List<GameEntity> baseBeanList = adapter.getData();
        if (null != baseBeanList && baseBeanList.size() > 0) {
            GameEntity data = baseBeanList.get(position);
            if (data != null) {
                Intent intent = new Intent();
                // The detail activity receives the game id under the gameId extra.
                intent.putExtra("gameId", data.getId());
                intent.setClass(mContext, GameDetailActivity.class);
                // Tracking runs after the activity starts. number is position + 1, so a tap on the
                // first row reports 1.
                mContext.startActivity(intent);

                //统计
                new SensorsTracker()
                        .isCurrentUser("relevant")
                        .addProperty("contentsource", "游戏详情")
                        .addProperty("relevantGameName", data.getName())
                        .addProperty("relevantGameID", data.getId())
                        .addProperty("number", position + 1)
                        .isLoggedIn();
            }
        }
    }
}
