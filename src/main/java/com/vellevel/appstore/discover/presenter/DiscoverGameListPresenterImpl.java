/*
 * Loads one page of discover game-list groups for a platform and hands the result to the attached
 * view. Attaching a view builds one BaseObserver that pairs a success callback
 * (returnDiscoverGameList) with an error callback (showError with the ApiException message).
 * loadGameList passes that same observer and the activity to DiscoverApi, and
 * cancelRequestOnDestroy cancels it. A view must be attached before loadGameList, because the
 * observer field stays null until then.
 */
package com.vellevel.appstore.discover.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver;
import com.vellevel.appstore.discover.api.DiscoverApi;
import com.vellevel.appstore.discover.bean.DiscoverGameListBean;
import com.vellevel.appstore.discover.contract.DiscoverGameListContract;

import java.util.List;

public class DiscoverGameListPresenterImpl extends MvpBasePresenter implements DiscoverGameListContract.DiscoverGameListPresenter {

    /**
     * A single observer, created in attachGameListView, is reused for every page load.
     */
    private BaseObserver request;

    @Override
    public void attachView(MvpView view) {
        // Throws ClassCastException if the view is not a DiscoverGameListView.
        DiscoverGameListContract.DiscoverGameListView mvpView = (DiscoverGameListContract.DiscoverGameListView) view;
        attachGameListView(mvpView);
    }

    public void attachGameListView(DiscoverGameListContract.DiscoverGameListView view) {
        super.attachView(view);
        request = new BaseObserver<>(getMvpView(), new DiscoverGameListDataCallback(), new DiscoverGameListErrorCallback());
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void loadGameList(int platformId, int page) {
        DiscoverApi.getInstance().loadGameListGroups(getActivity(), platformId, page, request);
    }

    private class DiscoverGameListDataCallback implements BaseObserver.Callback<List<DiscoverGameListBean>> {

        @Override
        public void onSuccess(List<DiscoverGameListBean> data) {
            // A reply can arrive after the view detaches; this check drops it instead of calling
            // into a view that is gone.
            if (isViewAttached()) {
                ((DiscoverGameListContract.DiscoverGameListView) getMvpView()).returnDiscoverGameList(data);
            }
        }
    }

    private class DiscoverGameListErrorCallback implements BaseObserver.ErrorCallback {

        @Override
        public void onError(ApiException e) {
            if (isViewAttached()) {
                ((DiscoverGameListContract.DiscoverGameListView) getMvpView()).showError(e.getErrorMsg());
            }
        }
    }
}
