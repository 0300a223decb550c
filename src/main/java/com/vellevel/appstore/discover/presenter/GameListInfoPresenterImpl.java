/*
 * Drives a game-list screen's info fetch and its collect, cancel-collect and delete-style actions
 * through four observers. All four are built together when a GameListCollectView is attached and
 * cancelled together by cancelRequestOnDestroy. Each public method cancels one observer and passes
 * it, with the activity, to a DiscoverApi call. The pairings are fixed: collectGameListWithName
 * uses the info observer with loadGameList; collectGameList uses the collect observer with
 * subscribeGameSubject; deleteCollectGameList uses the cancel-collect observer with
 * unsubscribeGameSubject; and getGameListInfo uses the delete observer with reportGameSubject.
 * Every callback ignores replies once the view has detached.
 */
package com.vellevel.appstore.discover.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.discover.api.DiscoverApi;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.discover.contract.GameListContract;

public class GameListInfoPresenterImpl extends MvpBasePresenter implements GameListContract.GameListCollectPresenter {

    /**
     * Delivers a GameListBean to getGameListInfoSuc/Fail. It is a SimpleObserver, unlike the other
     * three, which are BaseObservers.
     */
    private SimpleObserver gameListInfoRequest;
    private BaseObserver collectGameListRequest;
    private BaseObserver cancelCollectGameListRequest;
    private BaseObserver deleteCollectGameListRequest;

    @Override
    public void attachView(MvpView view) {
        GameListContract.GameListCollectView mvpView = (GameListContract.GameListCollectView) view;
        attachGameListInfoView(mvpView);
    }

    public void attachGameListInfoView(GameListContract.GameListCollectView view) {
        super.attachView(view);
        gameListInfoRequest = new SimpleObserver<>(getMvpView(), (GameListBean data) -> {
            if (isViewAttached()) {
                ((GameListContract.GameListCollectView) getMvpView()).getGameListInfoSuc(data);
            }
        }, (ApiException e) -> {
            if (isViewAttached()) {
                ((GameListContract.GameListCollectView) getMvpView()).getGameListInfoFail();
            }
        });
        // Collect and cancel-collect both report through collectGameListSuc/collectGameListFail,
        // so the view gets the same callbacks for either action. The success payload obj is
        // ignored.
        collectGameListRequest = new BaseObserver<>(getMvpView(), obj -> {
            if (isViewAttached()) {
                ((GameListContract.GameListCollectView) getMvpView()).collectGameListSuc();
            }
        }, (ApiException e) -> {
            if (isViewAttached()) {
                ((GameListContract.GameListCollectView) getMvpView()).collectGameListFail();
            }
        });
        cancelCollectGameListRequest = new BaseObserver<>(getMvpView(), obj -> {
            if (isViewAttached()) {
                ((GameListContract.GameListCollectView) getMvpView()).collectGameListSuc();
            }
        }, (ApiException e) -> {
            if (isViewAttached()) {
                ((GameListContract.GameListCollectView) getMvpView()).collectGameListFail();
            }
        });
        // Its outcome reaches deleteCollectGameListSuc/Fail, and it is started only from
        // getGameListInfo.
        deleteCollectGameListRequest = new BaseObserver<>(getMvpView(), obj -> {
            if (isViewAttached()) {
                ((GameListContract.GameListCollectView) getMvpView()).deleteCollectGameListSuc();
            }
        }, (ApiException e) -> {
            if (isViewAttached()) {
                ((GameListContract.GameListCollectView) getMvpView()).deleteCollectGameListFail();
            }
        });
    }

    /**
     * Each observer is null-checked separately because all four stay null until a view has been
     * attached.
     */
    @Override
    public void cancelRequestOnDestroy() {
        if (gameListInfoRequest != null) {
            gameListInfoRequest.cancel();
        }
        if (collectGameListRequest != null) {
            collectGameListRequest.cancel();
        }
        if (cancelCollectGameListRequest != null) {
            cancelCollectGameListRequest.cancel();
        }
        if (deleteCollectGameListRequest != null) {
            deleteCollectGameListRequest.cancel();
        }
    }

    @Override
    public void collectGameListWithName(String gameSubjectId, String sheetSource) {
        // Each action cancels only its own observer before reusing it; the other three observers
        // are left running.
        if (gameListInfoRequest!=null){
            gameListInfoRequest.cancel();
        }
        // The sheetSource value is passed through to loadGameList together with the id.
        DiscoverApi.getInstance().loadGameList(getActivity(), gameSubjectId, sheetSource, gameListInfoRequest);
    }

    @Override
    public void collectGameList(String gameSubjectId) {
        if (collectGameListRequest!=null){
            collectGameListRequest.cancel();
        }
        DiscoverApi.getInstance().subscribeGameSubject(getActivity(), gameSubjectId, collectGameListRequest);
    }

    @Override
    public void deleteCollectGameList(String gameSubjectId) {
        if (cancelCollectGameListRequest!=null){
            cancelCollectGameListRequest.cancel();
        }
        // Replies come back through collectGameListSuc/Fail, the same callbacks used by
        // collecting.
        DiscoverApi.getInstance().unsubscribeGameSubject(getActivity(), gameSubjectId, cancelCollectGameListRequest);
    }

    @Override
    public void getGameListInfo(String gameSubjectId) {
        if (deleteCollectGameListRequest!=null){
            deleteCollectGameListRequest.cancel();
        }
        DiscoverApi.getInstance().reportGameSubject(getActivity(), gameSubjectId, deleteCollectGameListRequest);
    }
}
