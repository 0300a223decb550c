/*
 * A presenter for BlankContract with no work of its own; cancelRequestOnDestroy is empty because
 * it starts no requests.
 */
package com.vellevel.appstore.share.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.share.contract.BlankContract;

public class ShareEmptyPresenter extends MvpBasePresenter<MvpView> implements BlankContract.BlankPresenter {

    @Override
    public void cancelRequestOnDestroy() {

    }
}
