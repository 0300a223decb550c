/*
 * Pairs a view and presenter for creating and editing games: adding one, updating its name, logo
 * and xuanyan text, changing a cover, and loading detail entries for a game id. Each presenter
 * call has a matching success and failure callback on the view.
 */
package com.vellevel.appstore.games.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

public class GameManageContract {
    public interface   GameManageView extends MvpView {
        void addGameSucc(GameListBean gameListBean);
        void addGameFail();
        void updateGameSucc(GameListBean gameListBean);
        void updateGameFail();
        void updateCoverSucc(String url);
        void updateCoverFail();
        void getGameDetailListSucc(List<GameEntity> gameList);
        void getGameDetailListFail();
    }

    public interface GameManagePresenter extends MvpPresenter<GameManageView> {
        void addGame(String gameName, String gameLogo, String xuanyan, String tagIds);
        void updateGame(String gameId, String gameName, String gameLogo, String xuanyan);
        /**
         * Takes only the cover string, with no game id. Success reports back a url string.
         */
        void updateCover(String cover);
        void getGameDetailList(String gameId);
    }
}
