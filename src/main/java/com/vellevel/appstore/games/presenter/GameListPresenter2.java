/*
 * Fetches game lists for the list screen through the shared GameRepository and reports the outcome
 * to the attached view. It loads either one page for a type string or a whole category by id. Each
 * request is wrapped in a LoadingObserver tied to the view. Both the success and failure callbacks
 * check isViewAttached first, so a response that arrives after the view detaches is dropped
 * instead of touching it.
 */
package com.vellevel.appstore.games.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.base.observer.LoadingObserver;
import com.vellevel.appstore.games.api.GameRepository;
import com.vellevel.appstore.games.contract.GameListContract;
import com.vellevel.appstore.discover.bean.GameListBean;

import java.util.List;

public class GameListPresenter2 extends MvpBasePresenter<GameListContract.GameListView>
        implements GameListContract.GameListPresenter {


    @Override
    public void loadGameListByTag(String myCreateType, int page) {
        // page is passed through unchanged and the callback hands over only that page's list; the
        // presenter keeps no earlier pages.
        GameRepository.getInstance()
                .loadGameListByPage(getActivity(), myCreateType, page,
                        new LoadingObserver<List<GameListBean>>(getMvpView(), gameEntities -> {
                            if (isViewAttached()) {
                                getMvpView().getGameListSucc(gameEntities);
                            }
                        }, e -> {
                            if (isViewAttached()) {
                                getMvpView().getGameListFail();
                            }
                        }));
    }

    @Override
    public void loadGameList(int issueId) {
        GameRepository.getInstance()
                .loadGamesByCategory(getActivity(), issueId,
                        new LoadingObserver<List<GameListBean>>(getMvpView(), gameEntities -> {
                            if (isViewAttached()) {
                                getMvpView().getGameListSucc(gameEntities);
                            }
                        }, e -> {
                            if (isViewAttached()) {
                                getMvpView().getGameListFail();
                            }
                        }));
    }

    @Override
    public void cancelRequestOnDestroy() {

    }
}
