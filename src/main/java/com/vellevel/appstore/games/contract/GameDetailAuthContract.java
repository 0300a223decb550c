/*
 * Pairs a view and presenter that load one game's detail by game id. The view receives either the
 * GameDetail or a failure callback that carries no data.
 */
package com.vellevel.appstore.games.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.moment.entity.GameDetail;

public class GameDetailAuthContract {

    public interface GameDetailAuthView extends MvpView {
        void getGamesDetailAndAuthSuc(GameDetail gamesDetail);
        void getGamesDetailAndAuthFail();
    }

    public interface GameDetailAuthPresenter extends MvpPresenter<GameDetailAuthView> {
        void loadGameDetailAndAuth(String gameId);
    }
}
