/*
 * Defines the MVP pair for a user list request that takes an rxlifecycle2 LifecycleProvider and an
 * int id; the view declares no callbacks of its own.
 */
package com.vellevel.appstore.me.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;

public class UserListContract {

    public interface UserListView extends MvpView {

    }

    public interface UserListPresenter extends MvpPresenter<UserListView> {

        void requestUserList(com.trello.rxlifecycle2.LifecycleProvider lifecycle, int id);
    }
}
