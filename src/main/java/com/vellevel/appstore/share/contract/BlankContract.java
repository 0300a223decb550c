package com.vellevel.appstore.share.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;

public class BlankContract {
    /**
     * Presenter with no methods, typed on Object so no view contract is needed.
     */
    public interface BlankPresenter extends MvpPresenter<Object> {

    }
}
