/*
 * Fetches recommendation lists by tag for the attached view and writes single key-value pairs to a
 * local cache. attachView must come first because it creates the one observer that every tag
 * request reuses, and requestRecommendByTag cancels that observer's current request before issuing
 * the next one. Success splits into an empty-data call for a null or empty list and a data call
 * otherwise.
 */
package com.vellevel.appstore.recommend.presenter;

import com.evmebex.android.lib.mvp.MvpBasePresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.retrofit.ApiException;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.SimpleObserver;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.recommend.bean.TodayRecommendbean;
import com.vellevel.appstore.recommend.mvp.TodayRecommendContract;
import com.vellevel.appstore.recommend.request.RecommendApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class TodayRecommendPresenter extends MvpBasePresenter implements TodayRecommendContract.TodayRecommendPresenter {

    /**
     * Shared observer built in attachTodayView; null until a view is attached.
     */
    private SimpleObserver requestCall;

    @Override
    public void attachView(MvpView view) {
        attachTodayView((TodayRecommendContract.TodayRecommendView) view);
    }

    public void attachTodayView(TodayRecommendContract.TodayRecommendView view) {
        super.attachView(view);
        // Loading is dismissed on every success while attached; then a null or empty list triggers
        // getNullData and any other list getDataList.
        requestCall = new SimpleObserver<>(getMvpView(), new BaseObserver.Callback<ArrayList<TodayRecommendbean>>() {

            @Override
            public void onSuccess(ArrayList<TodayRecommendbean> bean) {
                if (isViewAttached()) {
                    if (getMvpView() != null) {
                        ((TodayRecommendContract.TodayRecommendView) getMvpView()).dismissLoading();
                    }
                    if (bean == null || bean.isEmpty()) {
                        ((TodayRecommendContract.TodayRecommendView) getMvpView()).getNullData();
                    } else {
                        ((TodayRecommendContract.TodayRecommendView) getMvpView()).getDataList(bean);
                    }
                }
            }
        }, new BaseObserver.ErrorCallback() {

            // Tells the view the load failed, then toasts the server's error message using the
            // view's context.
            @Override
            public void onError(ApiException e) {
                ((TodayRecommendContract.TodayRecommendView) getMvpView()).getFail();
                ToastUtil.showToast(((TodayRecommendContract.TodayRecommendView) getMvpView()).getContext(), e.getErrorMsg());
            }
        });
    }

    @Override
    public void cancelRequestOnDestroy() {
        if (requestCall != null) {
            requestCall.cancel();
        }
    }

    @Override
    public void requestRecommendByTag(String tag, String isLogined) {
        if (requestCall != null) {
            requestCall.cancel();

        }
        // The request is tied to getFragment() and sends the login flag as a string alongside the
        // tag.
        RecommendApi.getInstance().loadTodayRecommends(getFragment(), tag,isLogined,requestCall);
    }

    @Override
    public void requestRecommend(final String key, final Object value) {
        // Only stores value under key in CommonKeyValueCache; the emitter never emits or
        // completes, and the observer ignores every event, so an exception from put reaches the
        // empty onError and is dropped.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // Runs on an io thread, keeping the cache write off the main thread.
                CommonKeyValueCache.getInstance().put(key, value);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
