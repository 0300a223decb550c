/*
 * Loads one game's details through MomentRequest and reports the outcome to the attached
 * ReviewView. The LoadingObserver wraps the view together with a success callback and an error
 * option. Each callback checks isViewAttached first, so a view detached while the request runs
 * gets no call.
 */
package com.vellevel.appstore.share.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver.Callback;
import com.evmebex.base.observer.BaseObserver.Options2;
import com.evmebex.base.observer.LoadingObserver;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.moment.network.MomentRequest;
import com.vellevel.appstore.share.contract.GameDetailContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ShareGameDetailPresenter extends MvpBasePresenter<GameDetailContract.ReviewView> implements GameDetailContract.GameDetailPresenter  {
    @Override
    public void loadGameDetail(LifecycleProvider lifecycle, String gameId) {
        // An empty string is passed as the third argument; the lifecycle provider is handed to the
        // request along with the observer.
        MomentRequest.getInstance().loadGameDetails(lifecycle, gameId, "", new LoadingObserver<>(getMvpView(), new Callback<GameDetailsData>() {
            @Override
            public void onSuccess(GameDetailsData gameDetailsData) {
                if (isViewAttached()){
                    getMvpView().loadGameDetailSucc(gameDetailsData);
                }
            }
        }, new Options2() {
            @Override
            public void onError(ApiException e) {
                if (isViewAttached()){
                    getMvpView().loadGameDetailFail();
                }
            }
        }));
    }

    @Override
    public void cancelRequestOnDestroy() {

    }
}
