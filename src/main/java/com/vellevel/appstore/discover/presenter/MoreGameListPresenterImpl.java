/*
 * Searches more games under a tag, page by page and per platform, and shows either the result or
 * an empty state in a MoreGameListView. attachMoreGameListView attaches the view and creates one
 * BaseObserver from the data and error callback classes. loadMoreGames cancels that observer and
 * reuses it for DiscoverApi.loadMoreGameList with the activity, and cancelRequestOnDestroy cancels
 * it. The observer exists only after a view is attached.
 */
package com.vellevel.appstore.discover.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver;
import com.vellevel.appstore.discover.api.DiscoverApi;
import com.vellevel.appstore.discover.bean.MoreGameListBean;
import com.vellevel.appstore.discover.contract.MoreGameListContract;

public class MoreGameListPresenterImpl extends MvpBasePresenter implements MoreGameListContract.MoreGameListPresenter {

    private BaseObserver request;

    @Override
    public void attachView(MvpView view) {
        MoreGameListContract.MoreGameListView mvpView = (MoreGameListContract.MoreGameListView) view;
        // The cast runs first, so a view of any other type fails with ClassCastException before
        // anything is attached.
        attachMoreGameListView(mvpView);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (request != null) {
            request.cancel();
        }
    }

    public void attachMoreGameListView(MoreGameListContract.MoreGameListView view) {
        super.attachView(view);
        request = new BaseObserver<>(getMvpView(), new MoreGameListDataCallback(), new MoreGameListErrorCallback());
    }

    @Override
    public void loadMoreGames(String tagName, String tagPage, int platform, int page) {
        if (request!=null){
            request.cancel();
        }
        DiscoverApi.getInstance().loadMoreGameList(getActivity(), tagName, tagPage, platform, page, request);
    }

    private class MoreGameListDataCallback implements BaseObserver.Callback<MoreGameListBean> {

        @Override
        public void onSuccess(MoreGameListBean data) {
            if (isViewAttached()) {
                // A successful reply with a null payload is treated as an empty result and routed
                // to getNullData instead of returnGameList.
                if (data != null) {
                    ((MoreGameListContract.MoreGameListView) getMvpView()).returnGameList(data);
                } else {
                    ((MoreGameListContract.MoreGameListView) getMvpView()).getNullData();
                }
            }
        }
    }

    private class MoreGameListErrorCallback implements BaseObserver.ErrorCallback {

        @Override
        public void onError(ApiException e) {
            if (isViewAttached()) {
                ((MoreGameListContract.MoreGameListView) getMvpView()).showError(e.getErrorMsg());
            }
        }
    }
}
