/*
 * Asks DownloadApi for the status of one game and passes the returned list to an AssistToolsView.
 * A non-empty list is shown, a null or empty list is reported as no data, and an error is reported
 * and its message toasted. The single observer is created on attach, has cancelRequest called
 * before each load and again on destroy.
 */
package com.vellevel.appstore.download.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.download.contract.AssistToolsContract;
import com.vellevel.appstore.download.repository.DownloadApi;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

public class ToolsPresenter extends MvpBasePresenter implements AssistToolsContract.AssistToolsPresenter {
    private SimpleObserver request;

    @Override
    public void attachView(MvpView view) {
        attachToolsView((AssistToolsContract.AssistToolsView) view);
    }

    public void attachToolsView(AssistToolsContract.AssistToolsView view) {
        super.attachView(view);
        request = new SimpleObserver<List>(getMvpView(), list -> {
            if (!isViewAttached()) {
                return;
            }
            // The loading indicator is dismissed before either outcome is shown; for example, an
            // empty list first dismisses and then calls getNullData.
            if (getMvpView() != null) {
                ((AssistToolsContract.AssistToolsView) getMvpView()).dismissLoading();
            }
            if (list == null || list.isEmpty()) {
                ((AssistToolsContract.AssistToolsView) getMvpView()).getNullData();
            } else {
                ((AssistToolsContract.AssistToolsView) getMvpView()).getToolsList(list);
            }
        }, e -> {
            if (!isViewAttached() || getMvpView() == null) {
                return;
            }
            ((AssistToolsContract.AssistToolsView) getMvpView()).getFail();
            // The toast uses the view's own Context, which is why the check above needs an
            // attached, non-null view.
            ToastUtil.showToast(((AssistToolsContract.AssistToolsView) getMvpView()).getContext(), e.getErrorMsg());
        });
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (request != null) {
            request.cancelRequest();
        }
    }

    @Override
    public void loadData(LifecycleProvider lifecycleObserver, int gameId) {
        if (request != null) {
            request.cancelRequest();
        }
        // The int id is sent as a String, so 42 becomes "42".
        DownloadApi.getInstance().checkGameStatus(lifecycleObserver, String.valueOf(gameId), request);
    }

}
