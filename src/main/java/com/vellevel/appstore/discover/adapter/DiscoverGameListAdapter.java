/*
 * Lays out a discover game section as a list of mixed rows: a subject header, a row of game
 * groups, and child game rows. Each row type maps to its own layout, and binding is handed to
 * static DiscoverGameBinder methods together with the listStyle given at construction.
 */
package com.vellevel.appstore.discover.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vellevel.appstore.R;
import com.vellevel.appstore.discover.bean.DiscoverGameListBean;
import com.vellevel.appstore.discover.binder.DiscoverGameBinder;

import java.util.List;

public class DiscoverGameListAdapter extends BaseMultiItemQuickAdapter<DiscoverGameListBean, BaseViewHolder> {

    private int listStyle;
    private String source;

    public DiscoverGameListAdapter(@Nullable List<DiscoverGameListBean> data, int listStyle, String source) {
        super(data);
        this.listStyle = listStyle;
        this.source = source;
        // These type numbers must match those the data beans report, because bindItem switches on
        // the same values 1, 2 and 3.
        addItemType(1, R.layout.discover_game_item_recommend);
        addItemType(2, R.layout.discover_game_list_group);
        addItemType(3, R.layout.discover_game_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoverGameListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, DiscoverGameListBean item) {
        // An item type with no case below is inflated but left unbound.
        switch (helper.getItemViewType()) {
            case 1:
                DiscoverGameBinder.bindSubjectHeader(mContext, helper, item, listStyle);
                break;
            case 2:
                DiscoverGameBinder.bindGameGroups(mContext, helper, item, listStyle);
                break;
            case 3:
                DiscoverGameBinder.bindChildGames(mContext, helper, item, listStyle);
                break;
        }
    }
}
