package com.vellevel.appstore.share.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;

public class BlankContract {
    /**
     * Presenter with no methods, typed on the base MvpView so no view contract is needed.
     */
    public interface BlankPresenter extends MvpPresenter<MvpView> {

    }
}
