/*
 * MVP contract for a game's detail: the presenter loads it by game id, tied to a lifecycle
 * provider, and reports to the view with the GameDetailsData on success or through the failure
 * callback.
 */
package com.vellevel.appstore.share.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.moment.entity.GameDetailsData;

public class GameDetailContract {

    public interface ReviewView extends MvpView {

        /**
         * 获取游戏详情失败
         */
        void loadGameDetailFail();


        /**
         * 获取游戏详情成功
         */
        void loadGameDetailSucc(GameDetailsData gameDetailsData);

    }

    public interface GameDetailPresenter extends MvpPresenter<ReviewView> {

        /**
         * 获取游戏详情
         */
        void loadGameDetail(com.trello.rxlifecycle2.LifecycleProvider lifecycleProvider, String gameId);
    }
}
