/*
 * Defines the MVP pair for loading a MineGame. requestMyGame takes an rxlifecycle2
 * LifecycleProvider, and the view is answered with the MineGame on success or a failure call
 * without arguments.
 */
package com.vellevel.appstore.me.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.download.bean.MineGame;

public class MyGameContract {

    public interface MyGameView extends MvpView {

        void getMyGameSucc(MineGame mineGame);

        void getMyGameFail();
    }

    public interface MyGamePresenter extends MvpPresenter<MyGameView> {

        void requestMyGame(com.trello.rxlifecycle2.LifecycleProvider lifecycle);
    }
}
