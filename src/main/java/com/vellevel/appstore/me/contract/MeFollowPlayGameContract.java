/*
 * Defines the MVP pair for loading a FollowUserGame. The presenter's request takes an rxlifecycle2
 * LifecycleProvider, and the view then gets either a success call with the FollowUserGame or a
 * failure call with no arguments.
 */
package com.vellevel.appstore.me.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.me.bean.FollowUserGame;

public class MeFollowPlayGameContract {

    public interface MeFollowPlayGameView extends MvpView {

        void getMeFollowPlayGameSucc(FollowUserGame attention);

        void getMeFollowPlayGameFail();
    }

    public interface MeFollowPlayGamePresenter extends MvpPresenter<MeFollowPlayGameView> {

        void requestMeFollowPlayGame(com.trello.rxlifecycle2.LifecycleProvider lifecycle);
    }
}
