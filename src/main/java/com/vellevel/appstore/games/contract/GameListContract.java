/*
 * Pairs a view and presenter that load GameListBean entries either by a type code or by a tag plus
 * type. They report success with the list or failure without data.
 */
package com.vellevel.appstore.games.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.discover.bean.GameListBean;

import java.util.List;

public class GameListContract {

    public interface GameListView extends MvpView {
        void getGameListSucc(List<GameListBean> gameList);
        void getGameListFail();
    }

    public interface GameListPresenter extends MvpPresenter<GameListView> {
        void loadGameList(int types);
        void loadGameListByTag(String tag, int type);
    }
}
