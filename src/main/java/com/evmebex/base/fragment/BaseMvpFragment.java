/*
 * Gives MVP fragments lazy first loading, timing of how long the page stays visible, loading
 * indicators and scroll helpers. A fragment is its own MVP view, and an MvpDelegate it creates
 * itself is told when the view is created and destroyed. onFirstLoaded fires once, when a created
 * view and a true visibility hint have both been seen, in either order. The fragment owns one
 * loading dialog, while showLoading and dismissLoading drive the hosting BaseMvpActivity's dialog
 * instead. Timing starts on resume or unhide and stops on pause or hide; only a fragment that is
 * not hidden is timed on resume and pause.
 */
package com.evmebex.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.base.BasicFragment;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.mvp.delegate.MvpDelegate;
import com.evmebex.android.lib.mvp.delegate.MvpDelegateCallback;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.LoadingDialog;

import java.util.Map;

public abstract class BaseMvpFragment <V extends MvpView, P extends MvpPresenter<V>> extends BasicFragment implements MvpView, MvpDelegateCallback<V, P> {
    /**
     * Static, so one value is shared by every instance of every subclass; each onCreate overwrites
     * it with the simple class name of the fragment most recently created.
     */
    protected static String TAG;

    //是否加载控件
    protected boolean mIsViewCreated = false;
    //用户是否可视
    protected boolean mIsVisibleToUser = false;
    //是否首次加载
    protected boolean mIsFirstLoad = false;

    /**
     * 首次加载后可以异步加载
     */
    private void firstLoad() {
        // mIsFirstLoad is set before the callback and is never reset here, so a view that is
        // destroyed and recreated does not fire onFirstLoaded again.
        if (!mIsFirstLoad) {
            mIsFirstLoad = true;
            onFirstLoaded();
        }
    }

    /**
     * Empty hook for subclasses; it runs on whichever of setUserVisibleHint or onViewCreated
     * completes the visible-and-created pair.
     */
    public void onFirstLoaded() {
    }

    /**
     * Returns null when the host is any other kind of activity or the fragment is detached, so
     * each caller here checks for null first.
     */
    public BaseMvpActivity getBaseActivity() {
        if (getActivity() instanceof BaseMvpActivity) {
            return (BaseMvpActivity) getActivity();
        }
        return null;
    }

    @Override
    public String getFragmentTag(){
        return getClass().getSimpleName();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // Covers the case where the view already exists and the fragment becomes visible later,
        // e.g. a pager page swiped into view after being preloaded.
        if (mIsVisibleToUser && mIsViewCreated) {
            firstLoad();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        // Closes the activity-level loading dialog, not this fragment's own mLoadingDialog, when
        // the fragment is created.
        if(null != getBaseActivity())
            getBaseActivity().dismissLoadingDialog();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment was already stopped in onHiddenChanged, so it is not timed again here.
        if (!isHidden()) {
            onStatStart();
        }
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard before timing stops and the base pause runs.
        if(null != getBaseActivity())
            getBaseActivity().hideKeybroad();
        if(!isHidden())
            onStatEnd();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the fragment-owned dialog is closed here; the activity's dialog is left alone.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void aliPageAnalytics() {
    }

    public void onStatStart() {
        // Holds a start timestamp until onStatEnd turns it into an elapsed time.
        duration = System.currentTimeMillis();
    }


    public void onStatEnd() {
        // E.g. started at 10000 ms and ended at 12500 ms leaves duration at 2500.
        duration = System.currentTimeMillis() - duration;
        aliPageAnalytics();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops timing and showing restarts it, so the measure follows visibility rather
        // than resume and pause.
        if (hidden) {
            onStatEnd();
        } else {
            onStatStart();
        }
    }

    private Map<String, String> pageHitParams;
    public Map<String, String> getPageHitParams() {
        return pageHitParams;
    }

    public void setPageHitParams(Map<String, String> pageHitParams) {
        this.pageHitParams = pageHitParams;
    }

    private LoadingDialog mLoadingDialog;

    /**
     * Does nothing for a null or finishing activity. The work is posted through runOnUiThread, so
     * the dialog is built on the UI thread whichever thread calls this.
     */
    public void showLoadingDialog(boolean isCanBuckCancel, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier dialog is dismissed and dropped first, so at most one fragment-owned
                // dialog is kept.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
                mLoadingDialog = new LoadingDialog(activity);
                // The flag sets both back-key and outside-touch cancelling.
                mLoadingDialog.setCancelableOnOutside(isCanBuckCancel);
                mLoadingDialog.setCancelable(isCanBuckCancel);
                mLoadingDialog.show();
            }
        });
    }

    public void showLoadingDialog(Activity activity){
        // Defaults to a dialog the user can cancel.
        showLoadingDialog(true, activity);
    }
    public void dismissLoadingDialog() {
        // Like showLoadingDialog, this is posted to the UI thread through the activity, so it runs
        // after an earlier posted show. Without an activity it runs on the calling thread. Any
        // exception from dismiss is only logged, and the reference is cleared either way.
        Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                } catch (Exception e) {
                    mLoadingDialog = null;
                    LogUtils.e(e.getMessage());
                }
            }
        };
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(dismiss);
        } else {
            dismiss.run();
        }
    }

    private long duration;

    protected MvpDelegate<V, P> mMvpDelegate;

    protected P mPresenter;

    @Override
    public void setPresenter(P presenter){
        this.mPresenter = presenter;
    }

    /**
     * Created lazily and never cleared, so the null checks in the view callbacks always pass and
     * one delegate serves the fragment's whole life.
     */
    protected MvpDelegate<V, P> getMvpDelegate(){
        if(null == mMvpDelegate){
            mMvpDelegate = new MvpDelegate<V, P>(this);
        }
        return mMvpDelegate;
    }

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    /**
     * Relies on each subclass implementing its own V interface; otherwise callers get a
     * ClassCastException when they use the result.
     */
    @SuppressWarnings("unchecked")
    @Override
    public V getMvpView() {
        return (V) this;
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        if(null != getMvpDelegate()){
            // The delegate is notified before mIsViewCreated is set and before any first load
            // runs.
            getMvpDelegate().onViewCreated();
        }
        mIsViewCreated = true;
        if (mIsVisibleToUser) {
            // Covers the case where the visibility hint arrived before the view existed.
            firstLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a later visibility hint does not count as a created view until onViewCreated
        // runs again.
        mIsViewCreated = false;
        if(null != getMvpDelegate()){
            getMvpDelegate().onDestroyView();
        }
    }
    @Override
    public void showLoading() {
        // Skipped when the fragment is not added or the host is not a BaseMvpActivity; the dialog
        // shown can be cancelled.
        if(isAdded() && null != getBaseActivity()){
            getBaseActivity().showLoadingDialog(true);
        }
    }

    @Override
    public void dismissLoading() {
        if(isAdded() && null != getBaseActivity()){
            getBaseActivity().dismissLoadingDialog();
        }
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtil.showToast(getActivity(),errorMsg);
    }

    @Override
    public boolean isAlived() {
        // Alive means currently added to an activity.
        return isAdded();
    }

    protected SwipeRefreshLayout getSimpleLoadingView() {
        // Subclasses return their SwipeRefreshLayout here; with the default null the two refresh
        // methods do nothing.
        return null;
    }

    public void simpleLoadingViewloading() {
        // Only starts the spinner if it is not already running.
        if (getSimpleLoadingView() != null && !getSimpleLoadingView().isRefreshing()) {
            getSimpleLoadingView().setRefreshing(true);
        }
    }

    public void resetSwipeRefreshLayout(){
        if(getSimpleLoadingView() != null && getSimpleLoadingView().isRefreshing()){
            getSimpleLoadingView().setRefreshing(false);
        }
    }

    public boolean isNetWork() {
        return DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext());
    }

    /**
     * 有动画的滚动到第几位
     */

    public void goScrollToTopInterfaceAnimation(View view , int position){
        if(view instanceof RecyclerView){
            // A synthetic cancel event ends any touch or drag in progress before scrolling.
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_CANCEL,0,0,0));

            // First and last are the adapter layout positions of the first and last attached
            // children, i.e. the visible range.
            int firstPosition = ((RecyclerView) view).getChildLayoutPosition(((RecyclerView) view).getChildAt(0));
            int lastPosition  = ((RecyclerView) view).getChildLayoutPosition(((RecyclerView) view).getChildAt(((RecyclerView) view).getChildCount() - 1));
            // E.g. with items 5 to 12 on screen, position 3 smooth-scrolls to item 3, position 7
            // gives offset 2 and jumps to item 0, and position 20 does nothing.
            if(position < firstPosition){
                ((RecyclerView) view).smoothScrollToPosition(position);
            }else if(position <= lastPosition){
                int position1 =  position - firstPosition;
                // The jump casts the layout manager to LinearLayoutManager, so other layout
                // managers throw here.
                if(position1 >= 0 && position1 < ((RecyclerView) view).getChildCount()){
                    ((LinearLayoutManager) ((RecyclerView) view).getLayoutManager()).scrollToPositionWithOffset(0,0);
                }
            }
        }
    }

    /**
     * 没动画的滚动到顶部
     */
    public void goScrollToTopInterface(View view, int position){
        if(view instanceof RecyclerView){
            // Always jumps straight to item 0 with no animation; the position argument is not
            // read.
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_CANCEL,0,0,0));
            ((LinearLayoutManager) ((RecyclerView) view).getLayoutManager()).scrollToPositionWithOffset(0,0);
        }
    }

    @Override
    public abstract P createPresenter();
}
