package com.evmebex.android.lib.mvp.basemvps;

import android.content.Context;

/**
 * A screen a presenter talks to. Activities and fragments implement it, so the presenter and the
 * observers can show or hide loading, report an error and ask whether the screen is still alive.
 */
public interface MvpView {

    Context getContext();

    void showLoading();

    void dismissLoading();

    void showError(String msg);

    /**
     * False once the screen is gone (fragment detached, activity destroyed); results that arrive
     * later are dropped.
     */
    boolean isAlived();
}
