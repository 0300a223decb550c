package com.evmebex.android.lib.mvp.basemvps;

/**
 * Presenter side of a contract. V names the view the contract drives; attachView takes any
 * MvpView so that presenters written against the raw type still override it.
 */
public interface MvpPresenter<V> {

    void attachView(MvpView view);

    void detachView();

    /**
     * Cancels the requests still running; called when the view is destroyed.
     */
    void cancelRequestOnDestroy();
}
