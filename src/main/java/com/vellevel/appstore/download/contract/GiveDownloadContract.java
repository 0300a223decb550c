/*
 * Pairs a presenter that starts a download from a URL string with a view that has a single
 * callback, mGiveDownLoad.
 */
package com.vellevel.appstore.download.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;

public interface GiveDownloadContract {

    interface GiveDownloadView extends MvpView {

        void mGiveDownLoad();
    }

    interface GiveDownloadPresenter extends MvpPresenter<GiveDownloadView> {

        void startDownload(String url);
    }
}
