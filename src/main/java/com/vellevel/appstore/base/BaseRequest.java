package com.vellevel.appstore.base;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the request classes. The caller builds the service call (already mapped through
 * HttpResultFunc); subscribe runs it on the io scheduler, delivers to the observer on the main
 * thread, and ends it with the given lifecycle when one is passed.
 */
public class BaseRequest {

    /**
     * A null lifecycle leaves the request running until it completes or fails.
     */
    protected <T> void subscribe(LifecycleProvider lifecycle, Observable<T> observable, Observer<T> observer) {
        Observable<T> scheduled = observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (lifecycle != null) {
            scheduled = scheduled.compose(lifecycle.<T>bindToLifecycle());
        }
        scheduled.subscribe(observer);
    }
}
