/*
 * Binds the game cells of a discover-page section and handles taps on them. The constructor
 * registers three layouts by item type, makes the adapter its own click listener and sets style to
 * 3; the two-argument constructor then overwrites that style. Binding fills the icon and name, and
 * style 1 also turns the name white. A tap opens the game detail page and then records the sheet
 * platform and sheet type through SensorsTracker, using the platform value given earlier through
 * setPlatform.
 */
package com.vellevel.appstore.discover.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class DiscoverChildGameAdapter extends BaseMultiItemQuickAdapter<GameEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Layout variant. Value 1 gives white names and makes position 0 ignore taps; any other value
     * keeps the default colour and handles every tap the same way.
     */
    private int style;
    /**
     * Only the value 1 is read specially. It defaults to 0, so an adapter that never gets
     * setPlatform reports "steam".
     */
    private int platform;

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public DiscoverChildGameAdapter(List<GameEntity> data) {
        super(data);
        addItemType(1, R.layout.mobile_game_item);
        addItemType(2, R.layout.steam_game_item);
        // Type 3 has no layout here; rows must report 1, 2 or 4 to be inflated.
        addItemType(4, R.layout.steam_game_empty_item);

        setOnItemClickListener(this);

        style = 3;
    }

    public DiscoverChildGameAdapter(List<GameEntity> data,int style) {
        this(data);
        this.style=style;

    }

    @Override
    protected void convert(BaseViewHolder helper, GameEntity item) {
        bindGameItem(helper, item);
    }

    protected void bindGameItem(BaseViewHolder helper, GameEntity item) {
        LinearLayout llContainer = helper.getView(R.id.ll_container);
        CircleImageView ivIcon = (CircleImageView) helper.getView(R.id.iv_game_icon);

        TextView tvName = (TextView) helper.getView(R.id.tv_game_name);
        bindGameInfo(llContainer, ivIcon, tvName, item);
        if (style==1){
            tvName.setTextColor(0xffffffff);
        }
    }

    private void bindGameInfo(LinearLayout llContainer, CircleImageView ivIcon, TextView tvName, GameEntity item) {
        String imageUrl = item.getIcon();
        // The name and icon are written only when the icon URL is non-empty; otherwise both views
        // keep whatever they showed before.
        if (!StringUtils.isEmptyOrNullStr(imageUrl)) {
            tvName.setText(item.getName());
            ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(imageUrl, ivIcon);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In style 1 the first cell does nothing on tap, so it neither navigates nor sends
        // tracking.
        if (style==1&&position==0){
            return;
        }else {
            List<GameEntity> list = getData();
            // Navigation is skipped on an empty list, but the tracking below still runs.
            if (!list.isEmpty()) {
                GameEntity item = list.get(position);
                Navigator.openGameDetail(mContext, item.getId(), item.getName(), "发现首页", 0);
            }
            // Platform 1 picks the first label and any other value picks "steam"; style 1 picks
            // the first sheet type and any other style picks the second.
            String sheetPlatform = platform == 1 ? "手游" : "steam";
            String sheetType = style == 1 ? "重点推荐" : "普通";
            new SensorsTracker().isCurrentUser("gametype")
                    .addProperty("sheetPlatform", sheetPlatform)
                    .addProperty("sheetType", sheetType)
                    .isLoggedIn();
        }

    }
}
