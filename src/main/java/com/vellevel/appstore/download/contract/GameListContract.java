/*
 * Declares a paged game list: the presenter has separate calls for the first load and for later
 * pages, each taking a lifecycle provider and page number, and the view gets a list or a failure.
 */
package com.vellevel.appstore.download.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.games.entity.GameEntity;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class GameListContract {

    public interface GameListView extends MvpView {

        void getGameListSucc(List<GameEntity> gameList);

        void getGameListFail();

    }

    public interface GameListPresenter extends MvpPresenter<GameListView> {

        void loadGameList(LifecycleProvider lifecycleProvider, int page);

        void loadMoreGameList(LifecycleProvider lifecycleProvider, int page);

    }

}
