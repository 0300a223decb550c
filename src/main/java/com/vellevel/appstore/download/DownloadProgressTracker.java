/*
 * Throttles download progress to at most one local broadcast per second. Producers call enqueue
 * with DownloadGameBean snapshots. While a holder is active, a one-second interval takes one bean
 * per tick and sends it as "ACTION_FILE_DOWNLOAD_PROGRESS". acquire starts the timer for the first
 * holder, and a release that brings the count to 0 stops it and clears the queue, so calls must be
 * paired.
 */
package com.vellevel.appstore.download;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.download.bean.DownloadGameBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 定时把队列中最新的下载进度以广播发出
 */
public class DownloadProgressTracker {
    private static final String TAG = DownloadProgressTracker.class.getSimpleName();
    private static DownloadProgressTracker instance;

    /**
     * Counts acquire calls not yet matched by release. The timer is stopped only when a release
     * brings this count to exactly 0.
     */
    private AtomicInteger refCount = new AtomicInteger(0);

    private static LocalBroadcastManager broadcastManager;
    private Observable progressObservable = null;

    ConcurrentLinkedQueue<DownloadGameBean> queue;

    private DownloadProgressTracker() {
        broadcastManager = LocalBroadcastManager.getInstance(AppStoreApplication.getInstance());
        queue = new ConcurrentLinkedQueue<>();
    }

    public static DownloadProgressTracker getInstance() {
        if (instance == null) {
            synchronized (DownloadProgressTracker.class) {
                if (instance == null) {
                    instance = new DownloadProgressTracker();
                }
            }
        }
        return instance;
    }

    public synchronized void acquire() {
        refCount.getAndIncrement();
        if (progressObservable == null) {
            startProgressTimer();
        }
    }

    public synchronized void release() {
        refCount.getAndDecrement();
        if (refCount.get() == 0) {
            stopProgressTimer();
        }
    }

    /**
     * 把下载对象放入队列
     */
    public synchronized void enqueue(DownloadGameBean item) {
        queue.add(item);
    }

    /**
     * Removes the head, then every later entry with the same download id, and returns the last of
     * them, so only the newest snapshot of that download is sent. For example, a queue of A1, B1,
     * A2, A3 returns A3 and leaves B1. The queue must not be empty, because the head is
     * dereferenced; publishProgress checks this first.
     */
    public synchronized DownloadGameBean pollCurrent() {
        //取出队首，并删掉队列中同一下载id的其余条目，返回其中最新的一条
        Iterator<DownloadGameBean> iterator = queue.iterator();
        DownloadGameBean lastBean = null;
        DownloadGameBean itemTmp = queue.poll();
        while (iterator.hasNext()) {
            //迭代器删除元素，仅仅支持迭代器指向的值
            DownloadGameBean item = iterator.next();
            if (item.getDownloadId() == itemTmp.getDownloadId()) {
                iterator.remove();
                lastBean = item;
            }
        }
        return lastBean != null ? lastBean : itemTmp;
    }

    private static Disposable progressDisposable;

    private synchronized void startProgressTimer() {

        // Observable.interval ticks on RxJava's computation scheduler, and observeOn moves
        // delivery to the main thread, so polling and broadcasting happen there.
        progressObservable = Observable.interval(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        progressObservable.subscribe(new Observer<Long>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                // The subscription is kept in a static field so stopProgressTimer can dispose it.
                progressDisposable = disposable;
            }

            @Override
            public void onNext(Long aLong) {
                publishProgress(aLong);
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }

            public void publishProgress(Long item) {
                if (!queue.isEmpty()) {
                    //获取最后一条，每1s发送一次
                    broadcastManager.sendBroadcast(new Intent("ACTION_FILE_DOWNLOAD_PROGRESS")
                            .putExtra("download_file_bean", pollCurrent()));
                }
            }
        });
    }


    /**
     * The queue is cleared before disposing, so snapshots from the previous run are not sent after
     * a restart. Nulling the observable lets the next acquire start a fresh timer.
     */
    public void stopProgressTimer() {
        queue.clear();
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
        progressObservable = null;
    }

}
