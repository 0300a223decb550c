/*
 * Loads the user's own games through DownloadApi.fetchMineGame and forwards the MineGame result,
 * or a failure signal, to the attached MyGameView. attachView takes a plain MvpView and casts it
 * in the call to bindView, so any other view type fails with a ClassCastException.
 */
package com.vellevel.appstore.me.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.BaseObserver;
import com.vellevel.appstore.download.bean.MineGame;
import com.vellevel.appstore.download.repository.DownloadApi;
import com.vellevel.appstore.me.contract.MyGameContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class MyGamePresenter extends MvpBasePresenter implements MyGameContract.MyGamePresenter {

    @Override
    public void cancelRequestOnDestroy() {

    }

    @Override
    public void requestMyGame(LifecycleProvider lifecycle) {
        // Builds a new observer for each request and never stores it. Repeated calls can therefore
        // run side by side, and cancelRequestOnDestroy has none to cancel.
        BaseObserver<MineGame> mCallBack = new BaseObserver<>(getMvpView(), gameEntity -> {
            if (!isViewAttached()) {
                return;
            }
            ((MyGameContract.MyGameView) getMvpView()).getMyGameSucc(gameEntity);

        }, e -> {
            if (!isViewAttached()) {
                return;
            }
            ((MyGameContract.MyGameView) getMvpView()).getMyGameFail();
        });

        DownloadApi.getInstance().fetchMineGame(lifecycle,mCallBack);
    }

    @Override
    public void attachView(MvpView view) {
        bindView((MyGameContract.MyGameView) view);
    }

    public void bindView(MyGameContract.MyGameView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

}
