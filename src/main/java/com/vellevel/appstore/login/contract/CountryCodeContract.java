/*
 * Declares the country-code screen pair: a view with no callbacks of its own, and a presenter that
 * returns the country list directly instead of through a view callback.
 */
package com.vellevel.appstore.login.contract;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.vellevel.appstore.login.bean.CountryCode;

import java.util.ArrayList;

public interface CountryCodeContract {

    interface CountryCodeView extends MvpView {

    }

    interface CountryCodePresenter extends MvpPresenter<CountryCodeView> {
        ArrayList<CountryCode> getCountryCodes();
    }
}
