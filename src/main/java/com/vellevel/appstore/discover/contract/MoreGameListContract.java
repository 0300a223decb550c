/*
 * Pairs a presenter that fetches one page of games by tag name, tag page, platform id and page
 * number with a view that receives either the page bean or a no-data callback.
 */
package com.vellevel.appstore.discover.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.discover.bean.MoreGameListBean;

public class MoreGameListContract {
    public interface MoreGameListPresenter extends MvpPresenter<MoreGameListView> {
        /** 获取标签列表更多游戏数据 */
        void loadMoreGames(String tagTitle, String tagPage, int platformId,int page);

    }
    public interface MoreGameListView extends MvpView{

       /**
        * Gets one page of results. getNullData is the callback for an empty or failed result.
        */
       void returnGameList(MoreGameListBean bean);
       void getNullData();
    }
}
