/*
 * Presenter for SimpleContract that starts no requests, so cancelRequestOnDestroy has nothing to
 * cancel.
 */
package com.vellevel.appstore.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.vellevel.appstore.update.SimpleContract;

public class SimplePresenter extends MvpBasePresenter<SimpleContract.SimpleView> implements SimpleContract.SimplePresenter {

    @Override
    public void cancelRequestOnDestroy() {

    }
}
