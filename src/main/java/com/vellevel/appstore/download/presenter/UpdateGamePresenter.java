/*
 * Sends a list of GameToServerBean entries, such as the one PackageAndTimeBean builds from
 * AppInfo, to DownloadApi.fetchGamesByPackages and reports the returned list or a failure to an
 * UpdateGameListView. One observer is made on attach and reused. Each load calls cancelRequest on
 * it first, and destroy calls cancelRequest too.
 */
package com.vellevel.appstore.download.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.download.bean.GameToServerBean;
import com.vellevel.appstore.download.contract.UpdateGameListContract;
import com.vellevel.appstore.download.repository.DownloadApi;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class UpdateGamePresenter extends MvpBasePresenter implements UpdateGameListContract.UpdateGameListPresenter {

    private SimpleObserver request;

    @Override
    public void attachView(MvpView view) {
        attachUpdateView((UpdateGameListContract.UpdateGameListView) view);
    }

    public void attachUpdateView(UpdateGameListContract.UpdateGameListView gameListView) {
        super.attachView(gameListView);
        // Results are dropped if the view has been detached by the time they arrive.
        request = new SimpleObserver<List>(getMvpView(), list -> {
            if (isViewAttached()){
                ((UpdateGameListContract.UpdateGameListView) getMvpView()).getMyUpdateGameListSucc(list);
            }},
                e ->
                {
                    if (isViewAttached()){
                        ((UpdateGameListContract.UpdateGameListView) getMvpView()).getMyUpdateGameListFail();
                    }
                });
    }

    @Override
    public void loadUpdateGameList(LifecycleProvider lifecycleObserver, List<GameToServerBean> localGameList) {
        if (request != null){
            request.cancelRequest();
        }
        // The list is passed on exactly as given, and the earlier request has already had
        // cancelRequest called on it.
        DownloadApi.getInstance().fetchGamesByPackages(lifecycleObserver, localGameList, request);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (request != null)
            request.cancelRequest();
    }

}
