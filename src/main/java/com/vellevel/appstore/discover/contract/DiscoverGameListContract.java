/*
 * Defines the presenter and view pair for the discover home's game-list feed. The presenter loads
 * one page of a given size, and the view receives the resulting beans as a list.
 */
package com.vellevel.appstore.discover.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.discover.bean.DiscoverGameListBean;

import java.util.List;

public class DiscoverGameListContract {
    public interface DiscoverGameListPresenter extends MvpPresenter<DiscoverGameListView> {
        /** 获取发现首页游戏单列表数据 */
        void loadGameList(int page, int size);

    }
    public interface DiscoverGameListView extends MvpView{

       void returnDiscoverGameList(List<DiscoverGameListBean> gameList);
    }
}
