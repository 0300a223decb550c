package com.evmebex.base.observer;

import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.base.fragment.BaseMvpFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for API requests: hands the result to a Callback and failures, as ApiException, to an
 * Options2. One instance may be subscribed again for each request; cancel() drops the current one.
 */
public class BaseObserver<T> implements Observer<T>, Disposable {

    protected MvpView view;
    protected Callback<T> callback;
    protected Options2 errorCallback;
    /**
     * Set when the error handler is an Options, which also takes the loading indicator.
     */
    protected Options loadingCallback;
    protected Disposable disposable;
    /**
     * Whether the view's own loading indicator is hidden when the request ends.
     */
    private final boolean dismissViewLoading;

    public BaseObserver(MvpView view, Callback<T> callback, Options2 options2) {
        this(view, callback, options2, true);
    }

    public BaseObserver(MvpView view, Callback<T> callback, Options2 options2, boolean dismissViewLoading) {
        this.view = view;
        this.callback = callback;
        this.errorCallback = options2;
        this.loadingCallback = options2 instanceof Options ? (Options) options2 : null;
        this.dismissViewLoading = dismissViewLoading;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
        if (loadingCallback != null) {
            loadingCallback.showLoading();
        }
    }

    @Override
    public void onNext(T t) {
        // Without a view (adapters pass null) the result is always delivered; otherwise only while
        // the view is alive.
        if (callback != null && (view == null || view.isAlived())) {
            callback.onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        finishLoading();
        ApiException apiException = e instanceof ApiException ? (ApiException) e
                : new ApiException(-1, e == null ? null : e.getMessage(), null);
        if (errorCallback != null) {
            errorCallback.onError(apiException);
        } else if (view != null && view.isAlived()) {
            view.showError(apiException.getErrorMsg());
        }
    }

    @Override
    public void onComplete() {
        finishLoading();
    }

    private void finishLoading() {
        if (loadingCallback != null) {
            loadingCallback.dismissLoading();
        } else if (dismissViewLoading && view != null && view.isAlived()) {
            if (view instanceof BaseMvpActivity) {
                ((BaseMvpActivity) view).simpleLoadingViewDismiss();
            } else if (view instanceof BaseMvpFragment) {
                ((BaseMvpFragment) view).resetSwipeRefreshLayout();
            }
        }
    }

    /**
     * Drops the running request, if any; its result and error are then never delivered.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void cancelRequest() {
        cancel();
    }

    @Override
    public void dispose() {
        cancel();
    }

    @Override
    public boolean isDisposed() {
        return disposable != null && disposable.isDisposed();
    }

    public interface Callback<T> {
        void onSuccess(T t);
    }

    /**
     * Receives the failure of a request.
     */
    public interface Options2 {
        void onError(ApiException e);
    }

    public interface ErrorCallback extends Options2 {
    }

    /**
     * An error handler that also shows and hides a loading indicator of its own.
     */
    public static abstract class Options implements Options2 {
        public void showLoading() {
        }

        public void dismissLoading() {
        }
    }
}
