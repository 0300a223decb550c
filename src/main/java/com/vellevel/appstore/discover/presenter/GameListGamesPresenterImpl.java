/*
 * Fetches the games contained in one game subject and passes the list to a GameListGamesView.
 * Attaching the view creates a single SimpleObserver from two lambdas: success forwards the
 * List<GameEntity>, and error calls getGameListGamesListFail without the ApiException.
 * loadGameListGames cancels that observer, then gives it to DiscoverApi.loadGameEntities with the
 * fragment, so repeated loads share one observer. Attach must come first, or the observer is still
 * null.
 */
package com.vellevel.appstore.discover.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.discover.api.DiscoverApi;
import com.vellevel.appstore.discover.contract.GameListContract;
import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

public class GameListGamesPresenterImpl extends MvpBasePresenter implements GameListContract.GameListGamesPresenter {

    private SimpleObserver request;

    @Override
    public void attachView(MvpView view) {
        GameListContract.GameListGamesView mvpView = (GameListContract.GameListGamesView) view;
        attachGameListGamesView(mvpView);
    }

    public void attachGameListGamesView(GameListContract.GameListGamesView view) {
        super.attachView(view);
        request = new SimpleObserver<>(getMvpView(), (List<GameEntity> data) -> {
            if (isViewAttached()) {
                ((GameListContract.GameListGamesView) getMvpView()).getGameListGamesListSuc(data);
            }
        }, (ApiException e) -> {
            if (isViewAttached()) {
                ((GameListContract.GameListGamesView) getMvpView()).getGameListGamesListFail();
            }
        });
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void loadGameListGames(String gameSubjectId) {
        // The observer is cancelled before reuse because the same instance serves every load.
        if (request!=null){
            request.cancel();
        }
        DiscoverApi.getInstance().loadGameEntities(getFragment(), gameSubjectId, request);
    }
}
