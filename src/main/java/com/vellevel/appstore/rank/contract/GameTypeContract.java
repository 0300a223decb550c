/*
 * Pairs a view that receives the list of game platforms or a failure with a presenter that
 * requests that list, tied to a lifecycle provider.
 */
package com.vellevel.appstore.rank.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.discover.entity.GamePlatform;

import java.util.List;

public class GameTypeContract {

    public interface GameTypeView extends MvpView {

        void getGameTypeListSuc(List<GamePlatform> gamePlatformList);

        void getGameTypeListFail();
    }

    public interface GameTypePresenter extends MvpPresenter<GameTypeView> {

        void requestGameTypeList(com.trello.rxlifecycle2.LifecycleProvider lifecycle);
    }
}
