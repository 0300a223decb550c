/*
 * Shows game-list groups, each as a cover image and subject name, and opens the group's list
 * detail page on tap. Each tap also records the sheet platform and a fixed group sheet type
 * through SensorsTracker.
 */
package com.vellevel.appstore.discover.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class DiscoverGameGroupAdapter extends BaseQuickAdapter<GameListBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Defaults to 0, which tracking reports as "steam"; only 1 selects the other label, so
     * setPlatform must be called before taps.
     */
    private int platform;

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public DiscoverGameGroupAdapter(List<GameListBean> data) {
        super(R.layout.game_list_group_item, data);
        // The adapter registers itself, so onItemClick below handles every row.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameListBean item) {
        bindGroupItem(helper, item);
    }

    protected void bindGroupItem(BaseViewHolder helper, GameListBean item) {
        CircleImageView imageView = (CircleImageView) helper.getView(R.id.iv_game_icon);
        TextView textView = (TextView) helper.getView(R.id.tv_game_name);
        // The cover is loaded through the default-avatar loader, so the same placeholder handling
        // as the other discover icons applies.
        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(item.getCover(), imageView);
        textView.setText(item.getGameSubjectName());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<GameListBean> list = getData();
        // Navigation is skipped when the data is null or empty, but the tracking below still runs.
        if (list != null && list.size() > 0) {
            GameListBean item = list.get(position);
            Navigator.openGameListDetail(mContext, item.getGameSubjectId(), "发现首页");
        }
        String sheetPlatform = platform == 1 ? "手游" : "steam";
        // The sheet type is fixed for this adapter, unlike the child-game adapter, which derives
        // it from style.
        String sheetType = "游单组";
        new SensorsTracker().isCurrentUser("gametype")
                .addProperty("sheetPlatform", sheetPlatform)
                .addProperty("sheetType", sheetType)
                .isLoggedIn();
    }
}
