/*
 * Holds a presenter interface whose view type is Object. It adds no methods of its own.
 */
package com.vellevel.appstore.update;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;

public class PresenterContracts {


    public interface ObjectPresenter extends MvpPresenter<Object>{

    }

}
