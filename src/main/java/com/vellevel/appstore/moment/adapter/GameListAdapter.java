/*
 * Shows games as rows with an icon, a title and a follow button, and sends row taps either to a
 * community page or to a game detail screen. A source type fixed at construction drives two
 * things: the icon shape in bindGameItem and the suffix appended to sourcePrefix when details
 * open. Both therefore stay consistent for one adapter instance. Taps on the follow button are
 * only registered here as child clicks, and handling them is left to whatever child click listener
 * the owner sets.
 */
package com.vellevel.appstore.moment.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class GameListAdapter extends BaseQuickAdapter<GameEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Read on every bind and on every detail navigation. Values other than 1, 2 and 3 fall through
     * to square icons and an empty source suffix.
     */
    private int sourceType;
    private String sourcePrefix = "";
    /**
     * Recomputed on each bind from sourceType alone, so all rows of one adapter share the same
     * size and radius. These fields only carry that result from the switch to the view updates.
     */
    private int itemWidth;
    private int itemHeight;
    private int cornerRadius;


    public GameListAdapter(@Nullable List<GameEntity> data, int sourceType, String sourcePrefix) {
        super(R.layout.game_list_item, data);
        this.sourceType = sourceType;
        this.sourcePrefix = sourcePrefix;
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameEntity item) {
        bindGameItem(helper, item);
    }

    protected void bindGameItem(BaseViewHolder helper, GameEntity item) {
        CircleImageView ivAvatar = helper.getView(R.id.iv_avatar);
        // Source 2 gives a wide dp_115 by dp_54 icon with a dp_5 radius. All other sources give a
        // square dp_54 icon with a dp_10 radius.
        switch (sourceType) {// 1手游 2 steam 3 官方游戏
            case 2:
                itemWidth = ResUtil.getDimens(mContext, R.dimen.dp_115);
                itemHeight = ResUtil.getDimens(mContext, R.dimen.dp_54);
                cornerRadius = ResUtil.getDimens(mContext, R.dimen.dp_5);
                break;
            default:
                itemWidth = ResUtil.getDimens(mContext, R.dimen.dp_54);
                itemHeight = ResUtil.getDimens(mContext, R.dimen.dp_54);
                cornerRadius = ResUtil.getDimens(mContext, R.dimen.dp_10);
                break;
        }
        ivAvatar.getLayoutParams().width = itemWidth;
        ivAvatar.getLayoutParams().height = itemHeight;
        ivAvatar.setCornerRadius(cornerRadius);

        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvFollow = helper.getView(R.id.tvb_follow);
        tvTitle.setText(item.getName());
        int follow = item.getFollow();
        // A follow value of 1 selects round_corner_follow, the a_3101 text and color_bf. Any other
        // value, including 0, selects the outlined background, a_3100 and color_4697FA.
        tvFollow.setBackgroundResource(follow == 1 ? R.drawable.round_corner_follow : R.drawable.round_corner_frame_blue_1px);
        tvFollow.setText(follow == 1 ? ResUtil.getString(mContext, R.string.a_3101) : ResUtil.getString(mContext, R.string.a_3100));
        tvFollow.setTextColor(follow == 1 ? ResUtil.getColor(mContext, R.color.color_bf) : ResUtil.getColor(mContext, R.color.color_4697FA));
        ImageLoaderHelper.getInstance().displayImageWithDefaults(item.getIcon(), ivAvatar, R.drawable.default_pic, R.drawable.default_pic);
        // Registers the follow button as a child view, so its taps go to the adapter's child click
        // listener and do not trigger onItemClick.
        helper.addOnClickListener(R.id.tvb_follow);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<GameEntity> baseBeanList = adapter.getData();
        if (null != baseBeanList && baseBeanList.size() > 0) {
            GameEntity data = baseBeanList.get(position);
            if (data != null) {
                // Entities of type 3 open the community moment page by id and carry no source
                // label. Every other type opens game details tagged with the composed source and
                // the final argument 2.
                if (data.getType() == 3) {
                    Navigator.openCommunityMoment(mContext, data.getId());
                } else {
                    // For example, a sourcePrefix of "home" with sourceType 2 passes the source
                    // "home-steam".
                    Navigator.openGameDetail(mContext, data.getId(), data.getName(), sourcePrefix + getSourceSuffix(), 2);
                }
            }
        }
    }

    /**
     * Maps sourceType to a hyphen-prefixed suffix. Any value outside 1, 2 and 3 returns the empty
     * string, which leaves sourcePrefix unchanged in the composed source.
     */
    private String getSourceSuffix() {
        String str = "";
        switch (sourceType) {
            case 1:
                str = "-手游";
                break;
            case 3:
                str = "-官方";
                break;
            case 2:
                str = "-steam";
                break;
        }
        return str;
    }

}
