package com.vellevel.appstore.community.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows GameDetail rows with name and round icon. The adapter is its own click listener, so
 * tapping a row navigates with no outside wiring.
 */
public class CommunityGameAdapter extends BaseQuickAdapter<GameDetail, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    public CommunityGameAdapter(ArrayList<GameDetail> data, int itemId, String commentType) {
        super(itemId, data);
        setOnItemClickListener(this);
        // Passed unchanged as the source label when a game's detail page is opened.
        sourceName = commentType;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, GameDetail item) {
        bindGameDetail(viewHolder, item);
    }

    protected void bindGameDetail(BaseViewHolder viewHolder, GameDetail item) {
        viewHolder.setText(R.id.tv_game_name, item.getGameName());
        ImageLoaderHelper.getInstance()
                .displayImageWithDefaults(item.getGameLogo(),
                        (CircleImageView) viewHolder.getView(R.id.iv_game_icon),
                        R.drawable.default_pic,
                        R.drawable.default_pic);
    }

    private String sourceName;
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List dataList = adapter.getData();
        // Only an empty list is guarded. The position is used as given, so it must index the
        // current data.
        if (!dataList.isEmpty()) {
            GameDetail entity = (GameDetail) dataList.get(position);
            if (entity != null) {
                // Platform id 3 (official community) opens the community feed. Every other id
                // opens the game detail page.
                if (entity.getGamePlatformId() == 3) {//官方社区
                    Navigator.openCommunityMoment(mContext, entity.getGameId());
                } else {
                    Navigator.openGameDetail(mContext, entity.getGameId(), entity.getGameName(), sourceName, 2);
                }
            }
        }
    }
}
