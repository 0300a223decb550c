/*
 * Empty view and presenter interfaces that add nothing beyond the MVP base types they extend.
 */
package com.vellevel.appstore.download.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;

public class SimpleContract {

    public interface SimpleView extends MvpView {

    }

    public interface SimplePresenter extends MvpPresenter<SimpleView> {

    }
}
