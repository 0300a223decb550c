package com.vellevel.appstore.community.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

/**
 * Same row behaviour as CommunityGameAdapter, but for GameEntity items with a fixed layout and a
 * fixed source label.
 */
public class CommunityGameAdapterOld extends BaseQuickAdapter<GameEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    public CommunityGameAdapterOld(List list) {
        super(R.layout.community_game_item, list);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, GameEntity item) {
        bindGameEntity(viewHolder, item);
    }

    protected void bindGameEntity(BaseViewHolder viewHolder, GameEntity item) {
        viewHolder.setText(R.id.tv_name, item.getName());
        ImageLoaderHelper.getInstance()
                .displayImageWithDefaults(item.getIcon(),
                        (CircleImageView) viewHolder.getView(R.id.iv_avatar),
                        R.drawable.default_pic,
                        R.drawable.default_pic);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List dataList = adapter.getData();
        // A null or empty list is ignored. The position is not range-checked beyond that.
        if (dataList != null && dataList.size() > 0) {
            GameEntity entity = (GameEntity) dataList.get(position);
            if (entity != null) {
                // Here the official-community check reads getType, not a platform id. Type 3 opens
                // the community feed.
                if (entity.getType() == 3) {//官方社区
                    Navigator.openCommunityMoment(mContext, entity.getId());
                } else {
                    Navigator.openGameDetail(mContext, entity.getId(), entity.getName(), "版块-关注的社区", 2);
                }
            }
        }
    }
}
