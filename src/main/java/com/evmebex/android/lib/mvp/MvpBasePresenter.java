package com.evmebex.android.lib.mvp;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters: holds the attached view weakly, so a presenter outliving its screen does
 * not keep it in memory. getActivity and getFragment give the view's lifecycle owner for binding
 * requests to it. It does not implement MvpPresenter itself: subclasses get that through their
 * contract's presenter interface (MvpPresenter of that contract's view), and these attachView and
 * detachView implement it.
 */
public class MvpBasePresenter<V extends MvpView> {

    private WeakReference<MvpView> viewRef;

    public void attachView(MvpView view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * Null when no view is attached; callers check isViewAttached first.
     */
    @SuppressWarnings("unchecked")
    public V getMvpView() {
        return viewRef == null ? null : (V) viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * The view itself when it is an activity, the host activity when it is a fragment; null when
     * there is none or it is not an Rx activity.
     */
    public RxAppCompatActivity getActivity() {
        MvpView view = getMvpView();
        Activity activity = null;
        if (view instanceof Activity) {
            activity = (Activity) view;
        } else if (view instanceof Fragment) {
            activity = ((Fragment) view).getActivity();
        }
        return activity instanceof RxAppCompatActivity ? (RxAppCompatActivity) activity : null;
    }

    /**
     * The view when it is an Rx fragment, else null.
     */
    public RxFragment getFragment() {
        MvpView view = getMvpView();
        return view instanceof RxFragment ? (RxFragment) view : null;
    }
}
