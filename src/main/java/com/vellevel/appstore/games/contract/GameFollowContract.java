/*
 * Pairs a presenter and view for a paged game list with follow toggling. The presenter loads pages
 * or sends a follow state for a game id. The view gets the list, a failure, an empty result or a
 * follow confirmation.
 */
package com.vellevel.appstore.games.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

public class GameFollowContract {

    public interface GameFollowView extends MvpView {
        void returnGameList(List<GameEntity> gameListList);
        void loadDataFail();
        void returnFollowResult();

        void getNullData();
    }

    public interface GameFollowPresenter extends MvpPresenter<GameFollowView> {
        void loadGameList(int page, int pageSize, int i);
        void followGame(String id, int followState);
    }
}
