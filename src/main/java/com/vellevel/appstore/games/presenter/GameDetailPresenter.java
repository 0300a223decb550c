/*
 * Loads a game's detail through MomentRequest and passes it to a GameDetailAuthView. One observer
 * is built when the view attaches and is reused for every load. Each new load cancels the observer
 * first, and cancelRequestOnDestroy cancels it.
 */
package com.vellevel.appstore.games.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.BaseObserver;
import com.vellevel.appstore.games.contract.GameDetailAuthContract;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.moment.network.MomentRequest;

public class GameDetailPresenter extends MvpBasePresenter implements GameDetailAuthContract.GameDetailAuthPresenter {

    private BaseObserver detailRequest;

    /**
     * Success passes the GameDetail to getGamesDetailAndAuthSuc; failure calls
     * getGamesDetailAndAuthFail without the error message. Both check isViewAttached first.
     */
    private BaseObserver createDetailRequest() {
        return new BaseObserver<>(getMvpView(),
            new BaseObserver.Callback<GameDetail>() {
                @Override
                public void onSuccess(GameDetail gameDetail) {
                    if (isViewAttached()) {
                        ((GameDetailAuthContract.GameDetailAuthView) getMvpView()).getGamesDetailAndAuthSuc(gameDetail);
                    }
                }
            }, new BaseObserver.ErrorCallback() {
        @Override
        public void onError(com.evmebex.android.lib.retrofit.ApiException e) {
            if (isViewAttached()) {
                ((GameDetailAuthContract.GameDetailAuthView) getMvpView()).getGamesDetailAndAuthFail();
            }
        }
    });
    }


    @Override
    public void attachView(MvpView mvpView) {
        // The cast throws ClassCastException if the view is not a GameDetailAuthView.
        bindView((GameDetailAuthContract.GameDetailAuthView) mvpView);
    }

    /**
     * Attaches the view, then builds detailRequest here so that it is bound to the attached
     * view.
     */
    public void bindView(GameDetailAuthContract.GameDetailAuthView gameDetailAuthView) {
        super.attachView(gameDetailAuthView);
        detailRequest = createDetailRequest();
    }

    @Override
    public void cancelRequestOnDestroy() {
        // detailRequest is null if bindView never ran, hence the check.
        if (null != detailRequest) {
            detailRequest.cancel();
        }
    }

    @Override
    public void loadGameDetailAndAuth(String gameId) {
        // Cancels any earlier load before the same observer is reused for this gameId.
        if (null != detailRequest) {
            detailRequest.cancel();
        }
        MomentRequest.getInstance().loadGameDetail(getActivity(), gameId, detailRequest);
    }
}
