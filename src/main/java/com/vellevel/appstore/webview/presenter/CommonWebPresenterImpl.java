package com.vellevel.appstore.webview.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.vellevel.appstore.webview.contract.CommonWebContract;

/**
 * Presenter of the web page screen. The page loads inside the WebView, so there is no request of
 * its own to cancel.
 */
public class CommonWebPresenterImpl extends MvpBasePresenter<CommonWebContract.CommonWebContractView> implements CommonWebContract.CommonWebPresenter {

    @Override
    public void cancelRequestOnDestroy() {

    }
}
