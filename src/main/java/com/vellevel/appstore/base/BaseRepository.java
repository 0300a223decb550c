package com.vellevel.appstore.base;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Base of the repositories. request and mObservableMethod are the names some repositories use for
 * the same scheduling as subscribe.
 */
public class BaseRepository extends BaseRequest {

    protected <T> void request(LifecycleProvider lifecycle, Observable<T> observable, Observer<T> observer) {
        subscribe(lifecycle, observable, observer);
    }

    protected <T> void mObservableMethod(LifecycleProvider lifecycle, Observable<T> observable, Observer<T> observer) {
        subscribe(lifecycle, observable, observer);
    }
}
