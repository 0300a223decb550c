/*
 * Lists a user's game lists using six row types. Types 0–2 and 3–5 form two parallel sets of a
 * title row, game-list rows and a "more" row. Each bean's getItemType picks both the layout
 * registered in the constructor and the branch in convertGameItem that fills it. Tapping a row
 * opens that game list's detail when the bean holds a GameListBean. The "more" rows open the
 * user's game list screen through their own text click listener.
 */
package com.vellevel.appstore.me.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.me.bean.UserInfoGameListBean;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class UserInfoGameListAdapter extends BaseMultiItemQuickAdapter implements BaseQuickAdapter.OnItemClickListener {


    private Context context;

    public UserInfoGameListAdapter(Context context, List<UserInfoGameListBean> datas) {
        super(datas);
        this.context = context;
        // The pairs 0 and 3, 1 and 4, and 2 and 5 share a layout. They differ only in the title
        // text and in the argument the "more" row passes to the list screen.
        addItemType(0, R.layout.item_game_list_user_title_layout);
        addItemType(1, R.layout.item_game_list_layout);
        addItemType(2, R.layout.item_game_list_user_more_layout);
        addItemType(3, R.layout.item_game_list_user_title_layout);
        addItemType(4, R.layout.item_game_list_layout);
        addItemType(5, R.layout.item_game_list_user_more_layout);


        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // The cast requires that the data list holds only UserInfoGameListBean items.
        UserInfoGameListBean bean =(UserInfoGameListBean) o;

        convertGameItem(baseViewHolder, bean);
    }

    protected void convertGameItem(BaseViewHolder holder, UserInfoGameListBean bean) {
        if (bean == null) {
            return;
        }
        switch (bean.getItemType()) {
            case 0:
                holder.setText(R.id.tv_game_title, R.string.a_3609);
                break;
            case 1:
            case 4:
                GameListBean gameListBean = bean.getGameListBean();
                if (gameListBean != null) {
                    CircleImageView circleImageView = holder.getView(R.id.cv_game_list_icon);
                    ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(gameListBean.getCover(), circleImageView);
                    holder.setText(R.id.tv_game_name, gameListBean.getGameSubjectName());//游戏单名称
                    // The size line is formatted from the platform and the count. The count is
                    // first turned into text, so 12 becomes "12" and both format arguments are
                    // strings.
                    holder.setText(R.id.tv_game_size, String.format(ResUtil.getString(context, R.string.a_3606), gameListBean.getPlatform(), gameListBean.getGameCount() + ""));
                }
                break;
            case 2:
                holder.setText(R.id.tv_game_more, R.string.a_3607);
                // A new listener is set on every bind, replacing the one left on a recycled row.
                // Type 2 passes 2 to the list screen and type 5 passes 1.
                holder.getView(R.id.tv_game_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openMyGameList(context, 2);
                    }
                });
                break;
            case 3:
                holder.setText(R.id.tv_game_title, R.string.a_3610);
                break;
            case 5:
                holder.setText(R.id.tv_game_more, R.string.a_3608);
                holder.getView(R.id.tv_game_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openMyGameList(context, 1);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter's current data, so the position matches what is shown. Rows whose
        // bean has no GameListBean do nothing on tap.
        UserInfoGameListBean bean = (UserInfoGameListBean) adapter.getData().get(position);
        if (bean != null) {
            GameListBean gameListBean = bean.getGameListBean();
            if (gameListBean != null) {
                Navigator.openGameListDetail(context, gameListBean.getGameSubjectId(), "个人客态-玩过-游戏单");
            }
        }
    }

}
