/*
 * Checks connectivity when an Rx request subscribes. With no network, it reports an ApiException
 * with code -10001 through the error callback, or through the view if there is none, and then
 * disposes the subscription. Otherwise it shows a loading indicator through the loading callback,
 * falling back to the activity's or fragment's own loading view. The view, disposable and
 * callbacks come from BaseObserver.
 */
package com.evmebex.base.observer;

import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.common.R;

import io.reactivex.disposables.Disposable;

public class LoadingObserver<T> extends BaseObserver<T> {

    /**
     * Uses the three-argument BaseObserver constructor, whereas SimpleObserver passes an extra
     * false.
     */
    public LoadingObserver(MvpView view, Callback<T> callback, Options2 options2) {
        super(view, callback, options2);
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
        // Does nothing when the view is null or no longer alive, so no UI is touched after
        // teardown.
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
                // Disposing right after the error is reported means the observer should get no
                // further events for this request.
                d.dispose();
            }else {
                if (loadingCallback != null) {
                    loadingCallback.showLoading();
                } else {
                    // A view that is neither a BaseMvpActivity nor a BaseMvpFragment gets no
                    // loading indicator.
                    if (view instanceof BaseMvpActivity) {
                        ((BaseMvpActivity) view).simpleLoadingViewLoading();
                    } else if (view instanceof BaseMvpFragment) {
                        ((BaseMvpFragment) view).simpleLoadingViewloading();
                    }
                }
            }
        }
    }
}
