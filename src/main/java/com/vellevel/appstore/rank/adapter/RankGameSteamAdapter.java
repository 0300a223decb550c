/*
 * Turns the Steam-style game row into a ranking row: it shows a 42dp position column, zeroes the
 * icon margins, styles the score by whether it is zero, bolds the name and draws a badge or number
 * from the layout position. Taps open the game detail page from the adapter's context, passing the
 * page name given at construction.
 */
package com.vellevel.appstore.rank.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.adapter.MaybeLikeGameSteamAdapter;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

/**
 * Description:steam排行榜适配器
 */
public class RankGameSteamAdapter extends MaybeLikeGameSteamAdapter {

    private String fromPage;
    public RankGameSteamAdapter(@Nullable List<GameEntity> data, String fromPage) {
        super(data);
        this.fromPage = fromPage;
        // The adapter is its own click listener, so taps reach onItemClick below.
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<GameEntity> result = getData();
        // Nothing happens on an empty list; otherwise position indexes the data directly.
        if(result.isEmpty()){
            return;
        }
        GameEntity gameEntity = result.get(position);
        Navigator.openGameDetail(mContext,gameEntity.getId(),gameEntity.getName(),fromPage,0);
    }

    @Override
    protected void bindGameItem(BaseViewHolder helper, GameEntity item) {
        super.bindGameItem(helper, item);
        LinearLayout llPosition = (LinearLayout) helper.getView(R.id.ll_position);
        // Made visible and sized on every bind, so the column shows for each ranking row whatever
        // state the reused holder had.
        llPosition.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) llPosition.getLayoutParams();
        relativeLayoutParams.width = DeviceUtils.dip2px(AppStoreApplication.getInstance(),42);

        TextView tvPosition = (TextView) helper.getView(R.id.tvPosition);
        CircleImageView circleImageView = (CircleImageView) helper.getView(R.id.ivGameIcon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circleImageView.getLayoutParams();

        layoutParams.setMargins(0, 0, 0, 0);
        TextView tvScore = (TextView) helper.getView(R.id.tvScore);
        RelativeLayout.LayoutParams rltParams = (RelativeLayout.LayoutParams) tvScore.getLayoutParams();
        rltParams.setMargins(0, 0, DeviceUtils.dip2px(mContext, 12), 0);
        // A score of exactly zero is grey at 11sp with no icon; any other score is blue at 14sp
        // with a star, so 8.5 gets the blue star style.
        if(item.getScore()==0.0f) {
            tvScore.setTextColor(ResUtil.getColor(R.color.color_cccccc));
            tvScore.setText(com.evmebex.android.lib.utils.StringUtils.getSource(item.getScore()));
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_11sp));
            // Drawables are cleared so a reused holder that last showed a nonzero score loses its
            // star.
            tvScore.setCompoundDrawables(null, null, null, null);
        } else {
            tvScore.setTextColor(ResUtil.getColor(R.color.color_4697FA));
            tvScore.setText(StringUtils.getSource(item.getScore()));
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_14sp));
            Drawable star = ResUtil.getDrawable(R.drawable.icon_steam_star);
            // setCompoundDrawables draws nothing without bounds, so the star is given its
            // intrinsic size first.
            star.setBounds(0, 0, star.getIntrinsicWidth(), star.getIntrinsicHeight());
            tvScore.setCompoundDrawables(star, null, null, null);
        }

        // Cleared because holders are reused; only positions past the top three set text again
        // below.
        tvPosition.setText("");
        TextView tvGameName = (TextView) helper.getView(R.id.tvGameName);
        tvGameName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Positions 0, 1 and 2 get badge drawables; later rows get a transparent background and
        // the one-based rank, so layout position 4 shows "5".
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
