/*
 * Binds games that followed users are playing, showing each game's icon and name and passing the
 * whole entity to MineFollowUserHead to draw its user heads. Both the info block and the icon open
 * the game detail screen with the same arguments: the game's id and name, a fixed source label and
 * 0.
 */
package com.vellevel.appstore.me.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.image.ImageLoaderHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.MineFollowUserHead;

import java.util.List;

public class FollowPlayGameAdapter extends BaseQuickAdapter<GameEntity, BaseViewHolder> {

    /**
     * Used only to open the game detail screen from click handlers.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, GameEntity item) {
        convertGame(helper, item);
    }

    public FollowPlayGameAdapter(Context context, List<GameEntity> list) {
        // The given list becomes the base adapter's data.
        super(R.layout.mine_follow_play_item, list);
        this.context = context;
    }

    protected void convertGame(BaseViewHolder holder, final GameEntity entity) {
        ImageView ivGameIcon = holder.getView(R.id.ivGameIcon);
        TextView tvGameName = holder.getView(R.id.tvGameName);
        MineFollowUserHead followUserHead = holder.getView(R.id.followUserHead);
        LinearLayout llGameInfo = holder.getView(R.id.llGameInfo);

        ImageLoaderHelper.getInstance().displayImageWithPlaceholderAndError(entity.getIcon(), ivGameIcon, R.drawable.img_ketai_default, R.drawable.img_ketai_default);
        tvGameName.setText(entity.getName());
        followUserHead.setUserHeadIcon(entity);
        // Both listeners capture the entity bound here, so a tap opens the game this row was last
        // bound to.
        llGameInfo.setOnClickListener(v ->
                Navigator.openGameDetail(context, entity.getId(), entity.getName(), "关注的人在玩", 0));

        ivGameIcon.setOnClickListener(v ->
                Navigator.openGameDetail(context, entity.getId(), entity.getName(), "关注的人在玩", 0));

    }
}
