package com.vellevel.appstore.community.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists communities of one category with a count line. The constructor's communityType picks the
 * source label sent on navigation.
 */
public class MoreCommunityAdapter extends BaseQuickAdapter<GameDetail, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    public MoreCommunityAdapter(ArrayList<GameDetail> data, int itemId, int communityType) {
        super(itemId, data);
        setOnItemClickListener(this);
        this.communityType = communityType;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, GameDetail item) {
        bindGameDetail(viewHolder, item);
    }

    protected void bindGameDetail(BaseViewHolder viewHolder, GameDetail item) {
        viewHolder.setText(R.id.tv_game_name, item.getGameName());
        // The count is formatted into a string resource, so that resource must hold exactly one
        // placeholder that accepts getNum's value.
        viewHolder.setText(R.id.tv_game_num, String.format(ResUtil.getString(R.string.a_4115), item.getNum()));
        ImageLoaderHelper.getInstance()
                .displayImageWithDefaults(item.getGameLogo(),
                        (CircleImageView) viewHolder.getView(R.id.iv_game_icon),
                        R.drawable.default_pic,
                        R.drawable.default_pic);

    }

    private int communityType;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List dataList = adapter.getData();
        // The data list is assumed non-null. Only the empty case is skipped.
        if (dataList.size() > 0) {
            GameDetail entity = (GameDetail) dataList.get(position);
            if (entity != null) {
                // Platform id 3 (official community) opens the community feed. Other ids open game
                // detail with the category name as source.
                if (entity.getGamePlatformId() == 3) {//官方社区
                    Navigator.openCommunityMoment(mContext, entity.getGameId());
                } else {
                    Navigator.openGameDetail(mContext, entity.getGameId(), entity.getGameName(), getCommunityName(), 2);
                }
            }
        }
    }

    /**
     * Maps the category to a label: 3 is official, 1 is mobile games, 2 is steam. Any other value
     * gives an empty string.
     */
    private String getCommunityName() {
        String ret = "";
        switch (communityType) {
            case 3:
                ret = "官方社区";
                break;
            case 1:
                ret = "手游社区";
                break;
            case 2:
                ret = "steam社区";
                break;
        }
        return ret;
    }

}
