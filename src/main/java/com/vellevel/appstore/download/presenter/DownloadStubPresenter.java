/*
 * A presenter for the SimpleContract view that starts no requests, so cancelRequestOnDestroy has
 * nothing to cancel.
 */
package com.vellevel.appstore.download.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.vellevel.appstore.download.contract.SimpleContract;

public class DownloadStubPresenter extends MvpBasePresenter<SimpleContract.SimpleView>
        implements SimpleContract.SimplePresenter {

    @Override
    public void cancelRequestOnDestroy() {

    }

}
