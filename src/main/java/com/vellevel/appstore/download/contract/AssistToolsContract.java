/*
 * Pairs the tools list view with its presenter: loadData asks for one page, and the view is
 * answered through getToolsList, getNullData or getFail.
 */
package com.vellevel.appstore.download.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.games.entity.GameEntity;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class AssistToolsContract {

    public interface AssistToolsView extends MvpView {

        /**
         * Receives one page of entries to show.
         */
        void getToolsList(List<GameEntity> orders);

        void getNullData();

        void getFail();
    }

    public interface AssistToolsPresenter extends MvpPresenter<AssistToolsView> {

        void loadData(LifecycleProvider lifecycleProvider, int page);
    }

}
