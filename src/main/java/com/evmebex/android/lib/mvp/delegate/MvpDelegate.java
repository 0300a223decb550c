package com.evmebex.android.lib.mvp.delegate;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;

/**
 * Ties a presenter to the view lifecycle of its activity or fragment: the presenter is created once
 * (createPresenter may return null for screens without one) and attached when the view is created,
 * then has its requests cancelled and is detached when the view is destroyed.
 */
public class MvpDelegate<V extends MvpView, P extends MvpPresenter<V>> {

    private final MvpDelegateCallback<V, P> callback;

    public MvpDelegate(MvpDelegateCallback<V, P> callback) {
        this.callback = callback;
    }

    public void onViewCreated() {
        P presenter = callback.getPresenter();
        if (presenter == null) {
            presenter = callback.createPresenter();
            callback.setPresenter(presenter);
        }
        if (presenter != null) {
            presenter.attachView(callback.getMvpView());
        }
    }

    public void onDestroyView() {
        P presenter = callback.getPresenter();
        if (presenter != null) {
            presenter.cancelRequestOnDestroy();
            presenter.detachView();
        }
    }
}
