/*
 * Turns the shared game-list row into a ranking row: after the superclass binds a game, the icon
 * and start-button margins are reset, the name is set bold at size 16, and a rank badge is drawn
 * from the row's layout position. Tapping a row opens the game's detail page through the held
 * fragment so a result can come back to it.
 */
package com.vellevel.appstore.rank.adapter;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.adapter.MaybeLikeGameListAdapter;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class RankGameListAdapter extends MaybeLikeGameListAdapter {
    private Fragment fragment;
    private String fromPage;
    /**
     * Layout is fixed to rank_game_item, and the adapter registers itself as its own click
     * listener, so onItemClick below handles taps.
     */
    public RankGameListAdapter(@Nullable List<GameEntity> data, GameItemListener gameItemListener, Fragment fragment, String fromPage) {
        super(R.layout.rank_game_item,data,gameItemListener,fromPage);
        this.fragment = fragment;
        this.fromPage = fromPage;
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<GameEntity> result = getData();
        // An empty list ends the tap early; otherwise position is used directly as an index into
        // the data.
        if(result.isEmpty()){
            return;
        }
        GameEntity gameEntity = result.get(position);
        // Opened for result against the fragment rather than a context, so that fragment receives
        // the outcome.
        Navigator.openGameDetailForResult(fragment,gameEntity.getId(),gameEntity.getName(),fromPage,0,1);
    }

    @Override
    protected void bindGameItem(BaseViewHolder helper, GameEntity item) {
        super.bindGameItem(helper, item);
        TextView tvPosition = (TextView) helper.getView(R.id.tvPosition);
        CircleImageView circleImageView = (CircleImageView) helper.getView(R.id.ivGameIcon);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) circleImageView.getLayoutParams();
        RelativeLayout rl_start_game = (RelativeLayout) helper.getView(R.id.rl_start_game);
        LinearLayout.LayoutParams relativeLayoutParams = (LinearLayout.LayoutParams) rl_start_game.getLayoutParams();

        layoutParams.setMargins(0, 0, 0, 0);
        relativeLayoutParams.setMargins(0, 0, DeviceUtils.dip2px(AppStoreApplication.getInstance(),12), 0);

        // Cleared first because holders are reused: a row moving into the top three would
        // otherwise keep a number from its earlier position.
        tvPosition.setText("");
        TextView tvGameName = (TextView) helper.getView(R.id.tvGameName);

        tvGameName.setTextSize(16);
        tvGameName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Positions 0 to 2 show badge drawables with no text; any later position gets a
        // transparent background and its one-based rank, so layout position 7 shows "8".
        switch (helper.getLayoutPosition()) {
            case 0:
                tvPosition.setBackground(ResUtil.getDrawable(R.drawable.icon_rank_position_1));
                break;
            case 1:
                tvPosition.setBackground(ResUtil.getDrawable(R.drawable.icon_rank_position_2));
                break;
            case 2:
                tvPosition.setBackground(ResUtil.getDrawable(R.drawable.icon_rank_position_3));
                break;

            default:
                tvPosition.setBackground(ResUtil.getDrawable(R.drawable.trans));
                tvPosition.setText((helper.getLayoutPosition() + 1) + "");
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, GameEntity item) {
        bindGameItem(helper, item);
    }
}
