/*
 * Loads a user's game platform list and their played-games list from MeRepository for a
 * PlayedGameView. attachView hands off to bindView, which creates one reusable observer for each
 * request kind; each observer forwards success or failure to the view only while it is attached.
 * Each request method calls cancel on its observer and then passes it to the repository again.
 * cancelRequestOnDestroy cancels both observers. The superclass is raw, so each callback casts
 * getMvpView to PlayedGameView.
 */
package com.vellevel.appstore.me.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.SimpleObserver;
import com.evmebex.base.observer.Callback;
import com.evmebex.base.observer.callback.ErrorCallback;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.repository.MeRepository;

import java.util.List;

/**
 * 已玩游戏
 */
public class UserGamesPresenter extends MvpBasePresenter implements ProfileContract.PlayedGamePresenter {

    /**
     * Both observers are created in bindView and stay null until a view is attached, so requests
     * should follow attachView.
     */
    private SimpleObserver typeRequest, playedRequest;

    public void bindView(ProfileContract.PlayedGameView view) {
        super.attachView(view);
        typeRequest = new SimpleObserver<>(getMvpView(), new Callback<List<GamePlatform>>() {
            @Override
            public void onSuccess(List<GamePlatform> data) {

                if (isViewAttached()) {
                    ((ProfileContract.PlayedGameView) getMvpView()).getTypeListSuc(data);
                }

            }
        }, new ErrorCallback() {
            @Override
            public void onError(ApiException e) {
                if (isViewAttached()) {
                    ((ProfileContract.PlayedGameView) getMvpView()).getTypeListFail();
                }
            }
        });

        playedRequest = new SimpleObserver<>(getMvpView(), new Callback<List<GameEntity>>() {

            @Override
            public void onSuccess(List<GameEntity> game) {

                if (isViewAttached()) {
                    ((ProfileContract.PlayedGameView) getMvpView()).getPlayedListSuc(game);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(ApiException e) {
                if (isViewAttached()) {
                    ((ProfileContract.PlayedGameView) getMvpView()).getPlayedListFail();
                }
            }
        });
    }

    @Override
    public void requestPlayedGames() {

        if (typeRequest != null) {
            typeRequest.cancel();
        }
        // Despite its name, this method fetches the game platforms through typeRequest, which
        // delivers them to getTypeListSuc.
        MeRepository.getInstance().getGamePlatforms(getFragment(), typeRequest);
    }

    @Override
    public void requestTypeList(String userId, String gamePlatform, int page) {

        if (playedRequest != null) {
            playedRequest.cancel();
        }
        // Fetches one page of played games for the user and platform through playedRequest, which
        // delivers them to getPlayedListSuc.
        MeRepository.getInstance().getGameList(getFragment(), userId, gamePlatform, page, playedRequest);
    }

    @Override
    public void attachView(MvpView view) {
        // Passes attachment through bindView, so the observers are always rebuilt for the new
        // view.
        bindView((ProfileContract.PlayedGameView) view);
    }

    @Override
    public void cancelRequestOnDestroy() {

        if (typeRequest != null) {
            typeRequest.cancel();
        }

        if (playedRequest != null) {
            playedRequest.cancel();
        }
    }

}
