/*
 * Fetches game lists for a GameListView through DownloadApi, either by type or by subject id, and
 * reports both kinds of result to the same success and failure methods of the view. Two observers
 * are built when the view is attached and are reused for every request. Each load first calls
 * cancelRequest on its own observer, and cancelRequestOnDestroy calls it on both.
 */
package com.vellevel.appstore.download.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.download.contract.GameListContract;
import com.vellevel.appstore.download.repository.DownloadApi;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class GameListPresenter extends MvpBasePresenter implements GameListContract.GameListPresenter {
    private SimpleObserver request;
    private SimpleObserver updateRequest;

    @Override
    public void attachView(MvpView view) {
        // The cast means a view that is not a GameListView throws ClassCastException here.
        attachGameListView((GameListContract.GameListView) view);
    }

    public void attachGameListView(GameListContract.GameListView gameListView) {
        super.attachView(gameListView);
        // Both callbacks check isViewAttached, so a result that arrives after the view is detached
        // is dropped.
        request = new SimpleObserver<List>(getMvpView(), list -> {
            if (isViewAttached()){
                ((GameListContract.GameListView) getMvpView()).getGameListSucc(list);
            }},
                e ->
                {
                    if (isViewAttached()){
                        ((GameListContract.GameListView) getMvpView()).getGameListFail();
                    }
                });
        // This observer has the same callbacks as request, so the view cannot tell a by-type
        // result from a by-subject one.
        updateRequest = new SimpleObserver<List>(getMvpView(), list -> {
            if (isViewAttached()){
                ((GameListContract.GameListView) getMvpView()).getGameListSucc(list);
            }},
                e ->
                {
                    if (isViewAttached()){
                        ((GameListContract.GameListView) getMvpView()).getGameListFail();
                    }
                });
    }

    @Override
    public void loadGameList(LifecycleProvider lifecycleObserver, int type) {
        // The observers exist only after attachGameListView, so the attach must run before any
        // load.
        if (request != null){
            request.cancelRequest();
        }
        DownloadApi.getInstance().fetchGamesByType(lifecycleObserver, type, request);
    }

    @Override
    public void loadMoreGameList(LifecycleProvider lifecycleObserver, int subjectId) {
        if (updateRequest != null){
            updateRequest.cancelRequest();
        }
        DownloadApi.getInstance().fetchGamesByCategory(lifecycleObserver, subjectId, updateRequest);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (request != null)
            request.cancelRequest();
        if (updateRequest != null){
            updateRequest.cancelRequest();
        }
    }

}
