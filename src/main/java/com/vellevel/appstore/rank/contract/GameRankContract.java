/*
 * Pairs a view that receives a page of ranked games, a failure or an empty result with a presenter
 * that requests that page by platform, type, label and page number, tied to a lifecycle provider.
 */
package com.vellevel.appstore.rank.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

public class GameRankContract {

    public interface GameRankView extends MvpView {
        void getGameRankList(List<GameEntity> gameEntities);
        void getGameRankListFail();
        void getNullData();


    }

    public interface GameRankPresenter extends MvpPresenter<GameRankView>{
        void requestGameRankList(com.trello.rxlifecycle2.LifecycleProvider lifecycle, int platformId, int typeId, int labelId, int pageNo);

    }
}
