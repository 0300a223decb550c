/*
 * Groups three presenter and view pairs for a single game list, each keyed by the list's id. The
 * first handles collecting, uncollecting and fetching details; the second loads the list's games;
 * the third loads its comments. Each presenter request has a success callback on its view that
 * carries the data where there is any, and a failure callback with no arguments.
 */
package com.vellevel.appstore.discover.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.beans.MomentCommentBean;

import java.util.List;

public class GameListContract {
    public interface GameListCollectPresenter extends MvpPresenter<GameListCollectView> {
        /** 收藏游戏单 */
        void collectGameList(String gameListId);

        /**
         * Takes a name argument along with the id. The view declares no callback specific to this
         * variant.
         */
        void collectGameListWithName(String trim, String gameListId);

        /** 取消收藏 */
        void deleteCollectGameList(String gameListId);

        /** 获取游戏单详情 */
        void getGameListInfo(String gameListId);
    }

    public interface GameListCollectView extends MvpView {
        /** 收藏成功 */
        void collectGameListSuc();
        /** 收藏失败 */
        void collectGameListFail();

        /** 取消收藏成功 */
        void deleteCollectGameListSuc();
        /** 取消收藏失败 */
        void deleteCollectGameListFail();

        /** 获取游戏单详情成功 */
        void getGameListInfoSuc(GameListBean collect);
        /** 获取游戏单详情失败 */
        void getGameListInfoFail();
    }

    public interface GameListGamesPresenter extends MvpPresenter<GameListGamesView> {
        /** 获取游戏单游戏列表 */
        void loadGameListGames(String gameListId);
    }
    public interface GameListGamesView extends MvpView {
        void getGameListGamesListSuc(List<GameEntity> games);
        void getGameListGamesListFail();
    }

    public interface GameListCommentPresenter extends MvpPresenter<GameListCommentView> {
        /** 获取全部评论 */
        void loadGameListComment(String gameListId, int sortType, String gameId, String momentUserId);
    }

    public interface GameListCommentView extends MvpView{
        void getGameListCommentSuc(MomentCommentBean momentCommentBean);
        void getGameListCommentFail();
    }
}
