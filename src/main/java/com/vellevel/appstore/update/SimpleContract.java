/*
 * Pairs an empty view interface with a presenter bound to it. The resulting contract has no
 * methods beyond the base MVP ones.
 */
package com.vellevel.appstore.update;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;

public class SimpleContract {

    public interface SimpleView extends MvpView {

    }

    public interface SimplePresenter extends MvpPresenter<SimpleView> {

    }

}
