/*
 * Posts a game id through SettingsRepository and tells the attached GiveDownloadView the outcome:
 * success calls mGiveDownLoad, and failure shows the ApiException message. One observer is built
 * on attach, has cancelRequest called before each new post and again on destroy, and is then
 * reused.
 */
package com.vellevel.appstore.download.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.download.contract.GiveDownloadContract;
import com.vellevel.appstore.settings.remote.SettingsRepository;

public class GiveDownloadPresenter extends MvpBasePresenter implements GiveDownloadContract.GiveDownloadPresenter {

    private SimpleObserver request;

    @Override
    public void attachView(MvpView view) {
        attachGiveView((GiveDownloadContract.GiveDownloadView) view);
    }

    public void attachGiveView(GiveDownloadContract.GiveDownloadView giveView) {
        super.attachView(giveView);

        request = new SimpleObserver<Object>(getMvpView(), o -> {
            if (isViewAttached()) {
                ((GiveDownloadContract.GiveDownloadView) getMvpView()).mGiveDownLoad();
            }
        }, new ErrorCallback());
    }

    @Override
    public void startDownload(String gameId) {
        if (request != null) request.cancelRequest();
        // Uses getActivity() from the base presenter as the context for the post. request is still
        // null if no view has been attached.
        SettingsRepository.getInstance().postSetting(getActivity(), gameId, request);
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (request != null)
            request.cancelRequest();
    }

    /**
     * This is an inner, non-static class, so onError can reach the outer presenter's
     * isViewAttached and getMvpView.
     */
    private class ErrorCallback implements BaseObserver.Options2 {

        @Override
        public void onError(ApiException e) {
            if (isViewAttached()) {
                ((GiveDownloadContract.GiveDownloadView) getMvpView()).showError(e.getErrorMsg());
            }
        }
    }

}
