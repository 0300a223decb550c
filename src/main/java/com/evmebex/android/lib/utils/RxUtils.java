package com.evmebex.android.lib.utils;

import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a task's doSth off the main thread and hands its result to onNext on the main thread. With
 * a lifecycle provider the result is dropped once that activity or fragment is destroyed.
 */
public class RxUtils {

    /**
     * Runs on the io scheduler.
     */
    public static <T> void io(LifecycleProvider provider, RxSimpleTask<T> task, Object... params) {
        run(provider, Schedulers.io(), 0L, task, params);
    }

    /**
     * Runs on a new thread.
     */
    public static <T> void newThread(LifecycleProvider provider, RxSimpleTask<T> task) {
        run(provider, Schedulers.newThread(), 0L, task);
    }

    /**
     * Runs on a new thread after delayMillis.
     */
    public static <T> void newThread(LifecycleProvider provider, long delayMillis, RxSimpleTask<T> task,
                                     Object... params) {
        run(provider, Schedulers.newThread(), delayMillis, task, params);
    }

    @SuppressWarnings("unchecked")
    private static <T> void run(LifecycleProvider provider, Scheduler scheduler, long delayMillis,
                                final RxSimpleTask<T> task, final Object... params) {
        // The result travels in a one-element array because RxJava cannot emit null; onNext is
        // called once doSth is done, with null when both doSth and getDefault give null.
        Observable<Object[]> observable = Observable.create(emitter -> {
            T result = null;
            try {
                result = task.doSth(params);
            } catch (Exception e) {
                LogUtils.showException(e);
            }
            if (result == null) {
                result = task.getDefault();
            }
            emitter.onNext(new Object[]{result});
            emitter.onComplete();
        });
        if (delayMillis > 0) {
            observable = observable.delaySubscription(delayMillis, TimeUnit.MILLISECONDS, scheduler);
        }
        observable = observable.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
        if (provider != null) {
            observable = observable.compose(provider.<Object[]>bindToLifecycle());
        }
        observable.subscribe(holder -> task.onNext((T) holder[0]),
                throwable -> LogUtils.e(String.valueOf(throwable)));
    }

    /**
     * doSth runs in the background; its result (or getDefault when it returns null) goes to onNext
     * on the main thread.
     */
    public abstract static class RxSimpleTask<T> {

        /**
         * The background work; the base version does nothing and gives getDefault().
         */
        public T doSth(Object... params) {
            return getDefault();
        }

        public T getDefault() {
            return null;
        }

        public void onNext(T t) {
        }
    }
}
