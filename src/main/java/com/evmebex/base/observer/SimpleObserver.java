/*
 * Runs the same offline check at subscription time as LoadingObserver, reporting code -10001 and
 * disposing when there is no network. It shows loading only when a loading callback is set, with
 * no fallback to the view's own loading view.
 */
package com.evmebex.base.observer;

import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.common.R;

import io.reactivex.disposables.Disposable;

public class SimpleObserver<T> extends BaseObserver<T> {
    public SimpleObserver(MvpView view, Callback<T> callback, Options2 options2) {
        // Passes an extra false to BaseObserver, which LoadingObserver's constructor does not.
        super(view, callback, options2, false);
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
        if (view != null && view.isAlived()) {
            if(!DeviceUtils.isNetWorkConnected(view.getContext().getApplicationContext())){
                String msg = ResUtil.getString(view.getContext().getApplicationContext(), R.string.a_0210);
                // -10001: no network connection
                ApiException apiException = new ApiException(-10001, msg, null);
                if (errorCallback != null) {
                    errorCallback.onError(apiException);
                } else {
                    view.showError(ResUtil.getString(view.getContext().getApplicationContext(), R.string.a_0210));
                }
                this.disposable.dispose();
            }else {
                // Without a loading callback, the subscription goes ahead with no indicator.
                if (loadingCallback != null) {
                    loadingCallback.showLoading();
                }
            }
        }
    }
}
