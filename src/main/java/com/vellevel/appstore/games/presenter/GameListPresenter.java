/*
 * Loads a user's game list for a GameFollowView and sends follow actions through GameRepository.
 * bindView, which attachView calls, builds one list observer and one follow observer. Both use
 * ListErrorHandler, so any failure shows the message and calls loadDataFail.
 * cancelRequestOnDestroy cancels both observers.
 */
package com.vellevel.appstore.games.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.BaseObserver;
import com.vellevel.appstore.community.api.CommunityApi;
import com.vellevel.appstore.games.api.GameRepository;
import com.vellevel.appstore.games.contract.GameFollowContract;
import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

public class GameListPresenter extends MvpBasePresenter implements GameFollowContract.GameFollowPresenter {

    private BaseObserver gameListRequest;
    private BaseObserver followRequest;

    @Override
    public void attachView(MvpView mvpView) {
        bindView((GameFollowContract.GameFollowView) mvpView);
    }

    public void bindView(GameFollowContract.GameFollowView gameFollowView) {
        super.attachView(gameFollowView);
        // Sharing ListErrorHandler means a failed follow also calls loadDataFail on the view.
        gameListRequest = new BaseObserver<>(getMvpView(), new GameListHandler(), new ListErrorHandler());
        followRequest = new BaseObserver<>(getMvpView(), new FollowResultHandler(), new ListErrorHandler());
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (null != gameListRequest) {
            gameListRequest.cancel();
        }
        if (null != followRequest) {
            followRequest.cancel();
        }
    }


    @Override
    public void loadGameList(int uid, int type, int page) {
        // Type 1 cancels the earlier list load and calls fetchFollowGames, and type 2 calls
        // fetchGameEntities. Any other type sends nothing, so the view gets no callback at all.
        switch (type) {
            case 1:
                if (null != gameListRequest) {
                    gameListRequest.cancel();
                }
                CommunityApi.getInstance().fetchFollowGames(getActivity(), uid, page, gameListRequest);
                break;
            case 2:
                CommunityApi.getInstance().fetchGameEntities(getActivity(), uid, page, gameListRequest);
                break;
            default:
                break;
        }
    }


    @Override
    public void followGame(String gameId, int subjectId) {
        // subjectId is passed as the action argument of submitGameAction, which hands it to
        // addFollow.
        GameRepository.getInstance().submitGameAction(getActivity(), gameId, subjectId, followRequest);
    }

    private class GameListHandler implements BaseObserver.Callback<List<GameEntity>> {
        @Override
        public void onSuccess(List<GameEntity> gameEntities) {
            if (isViewAttached()) {
                // A null or empty list calls getNullData instead of returnGameList.
                if (null != gameEntities && gameEntities.size() > 0) {
                    ((GameFollowContract.GameFollowView) getMvpView()).returnGameList(gameEntities);
                } else {
                    ((GameFollowContract.GameFollowView) getMvpView()).getNullData();
                }
            }
        }
    }

    private class ListErrorHandler implements BaseObserver.ErrorCallback {
        @Override
        public void onError(com.evmebex.android.lib.retrofit.ApiException e) {
            // Shows the server message first, then tells the view the load failed.
            if (isViewAttached()) {
                ((GameFollowContract.GameFollowView) getMvpView()).showError(e.getErrorMsg());
                ((GameFollowContract.GameFollowView) getMvpView()).loadDataFail();
            }
        }
    }


    private class FollowResultHandler implements BaseObserver.Callback<Object> {
        @Override
        public void onSuccess(Object o) {
            // The follow result object is ignored, and the view is only told that the follow
            // finished.
            if (isViewAttached()) {
                ((GameFollowContract.GameFollowView) getMvpView()).returnFollowResult();
            }
        }
    }
}
