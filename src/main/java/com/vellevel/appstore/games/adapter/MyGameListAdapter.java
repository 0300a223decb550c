/*
 * Binds GameListBean game lists into rows showing a name, a line with platform and game count, and
 * a cover image. Tapping a row opens that list's detail page.
 */
package com.vellevel.appstore.games.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.utils.Navigator;

public class MyGameListAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemClickListener {

    public MyGameListAdapter(int layoutResId) {
        super(layoutResId);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object bean) {
        bindGameList(helper, (GameListBean) bean);
    }

    /**
     * 绑定数据
     */
    protected void bindGameList(BaseViewHolder helper, GameListBean item) {
        if (null != helper) {
            helper.setText(R.id.tv_game_name, item.getGameSubjectName());
            helper.setText(R.id.tv_game_size,
                    String.format(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3606), item.getPlatform(), item.getGameCount() + ""));
            ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(item.getCover(), (ImageView) helper.getView(R.id.cv_game_list_icon));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read by raw position from the adapter data; the detail opens from the
        // application context with a fixed source label.
        GameListBean item = (GameListBean) adapter.getData().get(position);
        Navigator.openGameListDetail(AppStoreApplication.getInstance(), item.getGameSubjectId(), "我创建、收藏的游戏单");
    }
}
