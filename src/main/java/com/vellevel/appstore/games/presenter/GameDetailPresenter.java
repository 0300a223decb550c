package com.vellevel.appstore.games.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.BaseObserver;
import com.vellevel.appstore.games.contract.GameDetailAuthContract;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.moment.network.MomentRequest;

/**
 * Loads a game's detail and auth info through a single observer that is reused across loads.
 */
public class GameDetailPresenter extends MvpBasePresenter implements GameDetailAuthContract.GameDetailAuthPresenter {

    private BaseObserver detailRequest = new BaseObserver<>(getMvpView(),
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


    @Override
    public void attachView(MvpView mvpView) {
        bindView((GameDetailAuthContract.GameDetailAuthView) mvpView);
    }

    /**
     * Only attaches the view. Unlike the other presenters it builds no observers here, because
     * detailRequest is set by its field initialiser.
     */
    public void bindView(GameDetailAuthContract.GameDetailAuthView gameDetailAuthView) {
        super.attachView(gameDetailAuthView);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (null != detailRequest) {
            detailRequest.cancel();
        }
    }

    @Override
    public void loadGameDetailAndAuth(String gameId) {
        // Cancels any load still using detailRequest before it is passed to the next one.
        if (null != detailRequest) {
            detailRequest.cancel();
        }
        MomentRequest.getInstance().loadGameDetail(getActivity(), gameId, detailRequest);
    }
}
