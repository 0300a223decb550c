/*
 * Declares a paged list of liked games: the presenter loads one page for a user id, and the view
 * gets GameEntity items or a failure.
 */
package com.vellevel.appstore.moment.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.games.entity.GameEntity;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public interface GameLikeContract {

    interface GameLikeView extends MvpView {
        void reqGameLikeListFail();

        void reqGameLikeListSucc(List<GameEntity> dataList);

    }

    interface GameLikePresenter extends MvpPresenter<GameLikeView> {

        /**
         * Paging is by page number only, with no page-size argument.
         */
        void loadGameLikeList(LifecycleProvider lifecycle,String userId,int page);

    }

}
