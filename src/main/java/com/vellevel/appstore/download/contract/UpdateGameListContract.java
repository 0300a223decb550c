/*
 * Declares the update list exchange: the presenter takes a list of GameToServerBean entries along
 * with a lifecycle provider, and the view gets game entities back or a failure call.
 */
package com.vellevel.appstore.download.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.download.bean.GameToServerBean;
import com.vellevel.appstore.games.entity.GameEntity;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class UpdateGameListContract {

    public interface UpdateGameListView extends MvpView {

        void getMyUpdateGameListSucc(List<GameEntity> gameList);

        void getMyUpdateGameListFail();

    }

    public interface UpdateGameListPresenter extends MvpPresenter<UpdateGameListView> {

        /**
         * The lifecycle provider ties the request to a screen's lifecycle; the list holds the
         * entries the request carries.
         */
        void loadUpdateGameList(LifecycleProvider lifecycleProvider, List<GameToServerBean> gamePackageList);

    }

}
