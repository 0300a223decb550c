/*
 * MVP contract for the web page screen. Neither interface adds methods beyond MvpPresenter and
 * MvpView.
 */
package com.vellevel.appstore.webview.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;

public interface CommonWebContract {

    interface CommonWebPresenter extends MvpPresenter<CommonWebContract.CommonWebContractView> {

    }

    interface CommonWebContractView extends MvpView {

    }
}
