/*
 * Base activity for the app's MVP screens, giving subclasses one fixed setup order and shared
 * screen helpers. onCreate runs the window hook, the MVP delegate's view-created step, the
 * immersive colours, the Chinese locale, the message handler and content view, then the subclass
 * hooks initData, initHeader and initWidgets, and then the first data load. The same activity acts
 * as the presenter's view: it creates the delegate lazily, stores the presenter and turns
 * showLoading and dismissLoading into calls on the loading dialog. It also drives the title bar,
 * routing its left icon and the hardware back key through one callback. It detects the soft
 * keyboard from layout changes on a root view and removes that listener, the handler messages and
 * the dialog in onDestroy.
 */
package com.evmebex.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.base.BasicActivity;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.mvp.delegate.MvpDelegate;
import com.evmebex.android.lib.mvp.delegate.MvpDelegateCallback;
import com.evmebex.android.lib.utils.AppManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.BadgeCounts;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.dialog.LoadingDialog;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.project.R;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.imageview.CircleImageView;
import com.evmebex.widgets.progressbar.MaterialLoadingProgressBar;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/***
 * baseActivity
 */

public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>>  extends BasicActivity  implements MvpView ,MvpDelegateCallback<V, P> {

    /**
     * Only cancelled and cleared here, in cancelcheckNewVersion, which onDestroy calls.
     */
    private BaseObserver mUpgradeAndroidObserver;
    protected TitleBarWhite mTitleBar;
    private LeftClickCallback mOnLeftClick;
    /**
     * Defaults to true, so finish() plays the push-left/push-right exit animation unless
     * setNeedAnim(false) is called.
     */
    private boolean mNeedAnim = true;
    /**
     * Internal edge state of the layout listener, so onShowKeyboard and onHideKeyboard fire only
     * when the state changes and not on every layout pass.
     */
    private boolean ShowKeyboard;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    protected Handler baseHandler;
    private LoadingDialog mLoadingDialog;
    private MaterialDialog mCommonDialog;
    private final int MSG_CHECK_PHONE_PERMISSION = 0x10;
    /**
     * What handleMessage in initHandler does for this is to show a non-cancelable loading dialog
     * if none is showing.
     */
    protected final int MSG_SHOW_FORCE_DIALOG = 0x09;
    /**
     * What handleMessage in initHandler does for this is to dismiss the loading dialog.
     */
    protected final int MSG_DISMISS_DIALOG = 0x07;
    /**
     * True only while onFirstLoaded is running, so a nested firstLoad call made from refreshData
     * or onNoNetWork returns at once.
     */
    protected boolean isFirstLoad = false;
    /**
     * Set only through setKeyboardChangedListener; while it is null the keyboard layout listener
     * does nothing.
     */
    protected View rootLayout;
    protected P mPresenter;
    protected MvpDelegate<V, P> mMvpDelegate;
    private LocalBroadcastManager localBroadcastManager;
    private Map<String, String> pageHitParams;
    /**
     * Written only by the default onShowKeyboard and onHideKeyboard, so an override that skips
     * super leaves isKeyboardShowing() stale.
     */
    boolean isKeyboardShowing;

    /**
     * Layout passed to setContentView in onCreate; returning 0 skips setContentView so a subclass
     * can build its own view.
     */
    public abstract int getResourceId();

    /**
     * Hook run by the first load when the device reports no connection; empty by default.
     */
    protected void onNoNetWork() {
    }

    /**
     * Hook run by the first load when the network is connected; empty by default.
     */
    protected void refreshData() {

    }


    private void onFirstLoaded() {
        if (DeviceUtils.isNetWorkConnected(this)) {
            refreshData();
        } else {
            onNoNetWork();
        }
    }

    private void firstLoad() {
        // The flag is set before and cleared after onFirstLoaded, so it blocks only reentrant
        // calls, not later calls once the load has returned.
        if (!isFirstLoad) {
            isFirstLoad = true;
            onFirstLoaded();
            isFirstLoad = false;
        }
    }

    /**
     * The transaction is added to the back stack only when the fragment's tag is non-empty, so
     * untagged fragments are not restored by back. commitAllowingStateLoss lets this run after
     * state was saved, at the cost of the change being lost if the activity is recreated.
     */
    public void replaceFragment(BaseMvpFragment fragment, int containerId) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (!TextUtils.isEmpty(fragment.getFragmentTag())) {
            transaction.addToBackStack(fragment.getFragmentTag());
        }
        if (isShowFragmentAnimation()) {
            transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_right_out);
        }
        transaction.replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Override to return false to skip the four slide animations in replaceFragment.
     */
    protected boolean isShowFragmentAnimation() {
        return true;
    }

    protected void onShowKeyboard() {
        isKeyboardShowing = true;
        LogUtils.i("键盘显示了");
    }

    protected void onHideKeyboard() {
        isKeyboardShowing = false;
        LogUtils.i("键盘隐藏了");

    }

    /**
     * Returning true makes onCreate call immersive(); override to return false to keep the default
     * window colours.
     */
    @Override
    public boolean isImmersive() {
        return true;
    }

    /**
     * Applies the primary colour to the status bar and the navigation colour to the navigation bar
     * through ImmersiveModeUtils.
     */
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    /**
     * Hook called before super.onCreate, so a subclass can set window features or flags before the
     * base class or any content touches the window.
     */
    protected void initWindow() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs first on purpose; moving it after setContentView would be too late for window
        // features that must precede content.
        initWindow();
        super.onCreate(savedInstanceState);
        getMvpDelegate().onViewCreated();
        if (isImmersive()) {
            immersive();
        }
        /*
        判断软键盘显示隐藏状态
         */
        final int statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        // Built in onCreate but registered only when setKeyboardChangedListener is called with a
        // non-null view, so that method must run after onCreate.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (rootLayout != null) {
                    Rect r = new Rect();
                    // r will be populated with the coordinates of your view that area still visible.
                    rootLayout.getWindowVisibleDisplayFrame(r);
                    // Root view height minus visible frame height, less the status bar, gives the
                    // keyboard height. Example: root 1920, visible frame 72 to 1920 and status bar
                    // 72 give 1920 - 1848 - 72 = 0, so hidden; with the frame ending at 1100, 1920
                    // - 1028 - 72 = 820 > 150, so shown.
                    int heightDiff = rootLayout.getRootView().getHeight() - (r.bottom - r.top);
                    if (ShowKeyboard) {
                        // A gap of exactly 150 matches neither test, so the state stays where it
                        // was.
                        if (heightDiff - statusBarHeight < 150) {
                            ShowKeyboard = false;
                            onHideKeyboard();
                        }
                    } else {
                        if (heightDiff - statusBarHeight > 150) {
                            ShowKeyboard = true;
                            onShowKeyboard();
                        }
                    }

                }
            }
        };
        // The handler exists before setContentView and the init hooks, so subclasses may post
        // MSG_SHOW_FORCE_DIALOG or MSG_DISMISS_DIALOG from initData onward.
        initHandler();
        initLanguage();
        // Registered with AppManager so currentActivity and finishActivitysExceptAssign can see
        // this screen; onDestroy removes it.
        AppManager.getAppManager().addActivity(this);
        int resourceId = getResourceId();
        if (resourceId != 0) {
            setContentView(resourceId);
        }
        initData();
        initHeader();
        initWidgets();
        firstLoad();
        registerBroadcast();
    }

    /**
     * Passing null clears rootLayout and registers nothing; onDestroy removes the listener only
     * from the view held last.
     */
    public void setKeyboardChangedListener(View rootView) {
        rootLayout = rootView;
        if (rootView != null)
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Fragment currently shown by switchFragment; starts as null and is replaced on each switch.
     */
    private Fragment mTempFragment;

    /**
     * Switching to the fragment already shown does nothing. A first visit adds the target to
     * R.id.container, and later visits only show it, while the previous fragment is hidden rather
     * than removed, so it keeps its state.
     */
    private void switchFragment(Fragment targetFragment) {
        if (targetFragment != mTempFragment) {
            if (!targetFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(mTempFragment).add(R.id.container, targetFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(mTempFragment).show(targetFragment).commit();
            }
            mTempFragment = targetFragment;
        }
    }

    /**
     * 初始化头部
     */
    protected void initHeader() {
    }


    protected void initWidgets() {
    }


    protected void initData() {
    }


    /**
     * aliPageAnalytics is empty, so only image requests resume here, matching the pause in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        aliPageAnalytics();
        ImageLoaderHelper.getInstance().resumeImageRequests(this);
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden only when the activity is finishing, not on every pause; any
        // exception from hiding is ignored so super.onPause still runs.
        if (isFinishing()) {
            try {
                hideKeybroad();
            } catch (Exception e) {

            }
        }
        super.onPause();
        ImageLoaderHelper.getInstance().pauseImageRequests(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the MVP delegate the view is gone; it goes through getMvpDelegate, so it works
        // even if the delegate was never created before.
        getMvpDelegate().onDestroyView();
        if (null != rootLayout) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        if (baseHandler != null) {
            // Drops every pending show or dismiss message so none reaches the dialog after
            // destruction, then nulls the handler.
            baseHandler.removeCallbacksAndMessages(null);
            baseHandler = null;
        }
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }

            mLoadingDialog = null;
        }
        // Unregistered from AppManager so currentActivity no longer returns this destroyed
        // activity.
        AppManager.getAppManager().removeActivity(this);
        cancelcheckNewVersion();
        IntentManager.get().destory(this);
    }


    public boolean isKeyboardShowing() {
        return isKeyboardShowing;
    }

    // 设置标题栏
    public void setTitleBar(TitleBarWhite mTitleBar) {
        // Every title-bar method below does nothing until a bar is supplied here.
        this.mTitleBar = mTitleBar;
    }

    // 不显示 标题
    public void noTitleBar() {
        // Clearing the back callback makes onBackPressed fall straight to the default behaviour.
        if (null != mTitleBar) {
            mOnLeftClick = null;
            mTitleBar.setVisibility(View.GONE);
        }
    }

    // 显示标题没有back 图标, 隐藏右上角内容
    public void setHeaderTitle(String strTitle) {
        // Hides the back icon and right text and clears the back callback, leaving only the title
        // visible.
        if (null != mTitleBar) {
            setUpMainTitle(strTitle);
            mOnLeftClick = null;
            mTitleBar.setTitleLeftImageVisibility(View.GONE);
            mTitleBar.setRightTextVisibility(View.GONE);
        }
    }

    public void setTitleBarBackground(int color) {
        if (null != mTitleBar) {
            mTitleBar.setTitleBarBackground(color);
        }
    }


    @Override
    public void setTitleColor(int color) {
        if (null != mTitleBar) {
            mTitleBar.setTitleColor(color);
        }
    }

    public void setLeftImage(Drawable drawable) {
        if (mTitleBar != null) {
            mTitleBar.setLeftImage(drawable);
        }
    }

    // 设置标题
    public void setTitleBarWithLeftImage(String strTitle) {
        // Passes a null callback, so the back icon and back key simply call the default
        // onBackPressed.
        setTitleBarWithLeftImage(strTitle, null);
    }

    /**
     * Shows the title and back icon and hides the right text; the callback, if given, can veto
     * back by returning true.
     */
    public void setTitleBarWithLeftImage(String strTitle, LeftClickCallback onLeftOnClickListener) {
        if (null != mTitleBar) {
            setUpMainTitle(strTitle);
            setUpLeftImage(onLeftOnClickListener);
            mTitleBar.setRightTextVisibility(View.GONE);
        }
    }


    public void setTitleBarWithLeftAndRight(String strTitle, String strRightContent, LeftClickCallback onLeftOnClickListener, View.OnClickListener onRightOnClickListener) {
        if (null != mTitleBar) {
            setUpMainTitle(strTitle); // 标题
            setUpLeftImage(onLeftOnClickListener); // 返回按钮
            setUpRightText(strRightContent, onRightOnClickListener); // 右边文本
        }
    }

    public void setTitleBarWithLeftAndRightImage(String strTitle, Drawable rightDrawable, LeftClickCallback onLeftOnClickListener, View.OnClickListener onRightOnClickListener) {
        if (null != mTitleBar) {
            setUpMainTitle(strTitle); // 标题
            setUpLeftImage(onLeftOnClickListener); // 返回按钮
            setUpRightImage(rightDrawable, onRightOnClickListener); // 右边图片
        }
    }

    /**
     * A callback returning true consumes the back press; a null callback or false falls through to
     * super, which for an activity normally finishes it.
     */
    @Override
    public void onBackPressed() {
        if (mOnLeftClick != null && mOnLeftClick.onLeftClick()) {
            return;
        }
        super.onBackPressed();
    }

    public void setUpMainTitle(String strTitle) {
        if (null != mTitleBar) {
            // Forces the bar visible, undoing an earlier noTitleBar.
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.setTitle(strTitle);
        }

    }


    /**
     * Stores the callback for onBackPressed, so the icon and the hardware back key share one code
     * path.
     */
    private void setUpLeftImage(LeftClickCallback onLeftOnClickListener) {
        if (null != mTitleBar) {
            mTitleBar.setTitleLeftImageVisibility(View.VISIBLE);
            mOnLeftClick = onLeftOnClickListener;
            mTitleBar.setLeftOnClickListener(new BackClickListener());
        }
    }

    /**
     * Calls onBackPressed instead of finish so a LeftClickCallback can intercept taps on the icon
     * too.
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    private void setUpRightText(String strRightContent, View.OnClickListener onRightOnClickListener) {
        // Has no null check of its own; both callers test mTitleBar first.
        mTitleBar.setRightText(strRightContent);
        // A null listener makes no listener call, leaving whatever the bar already holds.
        if (null != onRightOnClickListener) {
            mTitleBar.setRightTextOnClickListener(onRightOnClickListener);
        }
    }


    /**
     * The drawable is always set, but the listener only when non-null.
     */
    public void setUpRightImage(Drawable drawable, View.OnClickListener onRightOnClickListener) {
        if (null != mTitleBar) {
            mTitleBar.setRightImage(drawable);
            if (null != onRightOnClickListener) {
                mTitleBar.setRightImageOnClickListener(onRightOnClickListener);
            }
        }
    }

    /**
     * Same shape as setUpRightImage for the second right-hand image slot.
     */
    public void setUpRightImage2(Drawable drawable, View.OnClickListener onRightOnClickListener) {
        if (null != mTitleBar) {
            mTitleBar.setRightImage2(drawable);
            if (null != onRightOnClickListener) {
                mTitleBar.setRightImage2OnClickListener(onRightOnClickListener);
            }
        }
    }

    /**
     * Same shape as setUpRightImage for the third right-hand image slot.
     */
    public void setUpRightImage3(Drawable drawable, View.OnClickListener onRightOnClickListener) {
        if (null != mTitleBar) {
            mTitleBar.setRightImage3(drawable);
            if (null != onRightOnClickListener) {
                mTitleBar.setRightImage3OnClickListener(onRightOnClickListener);
            }
        }
    }

    protected void setRightTextColor(int color) {
        if (null != mTitleBar) {
            mTitleBar.setRightTextColor(color);
        }
    }

    protected void setRightText(String string) {
        if (null != mTitleBar) {
            mTitleBar.setRightText(string);
        }
    }

    /**
     * 页面加载指示器，ProgressBar | SwipeRefreshLayout
     */
    protected View getSimpleLoadingView() {
        // Default null makes simpleLoadingViewLoading and simpleLoadingViewDismiss do nothing; the
        // getter is called several times per use, so an override should return the same view each
        // time.
        return null;
    }

    private void initHandler() {
        // Runs on the thread creating the activity, the main thread, so dialog work in the
        // callback happens on the UI thread.
        baseHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DISMISS_DIALOG:
                        dismissLoadingDialog();
                        break;
                    case MSG_SHOW_FORCE_DIALOG:
                        // Skips the call when a dialog is already up, so a visible cancelable
                        // dialog is not swapped for a non-cancelable one.
                        if (!isLoadingDialogShowing()) {
                            showLoadingDialog(false);
                        }
                        break;
                }
                // Returning false lets the Handler's own handleMessage also receive the message.
                return false;
            }
        });

    }

    /**
     * 统一将语言设置为简体中文
     */
    public void initLanguage() {
        // Forces Locale.CHINA into the resource configuration on every onCreate, whatever the
        // device language, and always sets the badge cache key to "zh-CN" while a configuration
        // exists.
        Resources resources = getResources();
        if (resources != null) {
            Configuration appConfiguration = resources.getConfiguration();
            if (appConfiguration != null) {
                DisplayMetrics appDm = resources.getDisplayMetrics();
                if (appConfiguration.locale != Locale.CHINA) {
                    appConfiguration.locale = Locale.CHINA;
                    resources.updateConfiguration(appConfiguration, appDm);
                }
                BadgeCounts.getInstance().setCacheKey("zh-CN");
            }
        }
    }

    /**
     * Returning true means the callback handled back and the activity should not do its default
     * back action.
     */
    public interface LeftClickCallback {
        boolean onLeftClick();
    }

    @Override
    public void finish() {
        // overridePendingTransition is called after super.finish so the chosen exit animation
        // replaces the default one.
        super.finish();
        if (mNeedAnim)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void setNeedAnim(boolean needAnim) {
        this.mNeedAnim = needAnim;
    }

    /**
     * @param cancelable 是否可取消
     * @description 显示加载框
     */

    public void showLoadingDialog(final boolean cancelable) {
        // Runs inline when already on the UI thread, otherwise posted. Any existing dialog is
        // dismissed and replaced, so at most one is held; cancelable controls both back-key and
        // outside-touch dismissal.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                    mLoadingDialog = new LoadingDialog(BaseMvpActivity.this);
                    mLoadingDialog.setCancelableOnOutside(cancelable);
                    mLoadingDialog.setCancelable(cancelable);
                    mLoadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 页面加载显示指示器动画
     */
    public void simpleLoadingViewLoading() {
        // Only MaterialLoadingProgressBar and SwipeRefreshLayout are handled; any other view type
        // is ignored. The progress bar is made visible and the refresh spinner started only if not
        // already in that state.
        if (null != getSimpleLoadingView()) {
            if (getSimpleLoadingView() instanceof MaterialLoadingProgressBar) {
                if (getSimpleLoadingView() != null && getSimpleLoadingView().getVisibility() != View.VISIBLE) {
                    getSimpleLoadingView().setVisibility(View.VISIBLE);
                }
            } else if (getSimpleLoadingView() instanceof SwipeRefreshLayout) {
                if (getSimpleLoadingView() != null && !((SwipeRefreshLayout) getSimpleLoadingView()).isRefreshing()) {
                    ((SwipeRefreshLayout) getSimpleLoadingView()).setRefreshing(true);
                }
            }
        }
    }

    /**
     * 页面加载取消指示器动画
     */
    public void simpleLoadingViewDismiss() {
        // Mirror of simpleLoadingViewLoading: the progress bar goes to GONE and the refresh
        // spinner stops only if it is running.
        if (null != getSimpleLoadingView()) {
            //隐藏简单的Loading，这里Loading的样式有两种，ProgressBar的简单动画或者SwipeRefreshLayout的刷新效果
            if (getSimpleLoadingView() instanceof MaterialLoadingProgressBar) {
                if (getSimpleLoadingView() != null && getSimpleLoadingView().getVisibility() != View.GONE) {
                    getSimpleLoadingView().setVisibility(View.GONE);
                }
            } else if (getSimpleLoadingView() instanceof SwipeRefreshLayout) {
                if (getSimpleLoadingView() != null && ((SwipeRefreshLayout) getSimpleLoadingView()).isRefreshing()) {
                    ((SwipeRefreshLayout) getSimpleLoadingView()).setRefreshing(false);
                }
            }
        }
    }

    /**
     * 是否显示了加载loading
     *
     * @return true 显示了加载loading，否则没有显示
     */
    public boolean isLoadingDialogShowing() {
        // A show still posted to the UI thread is not counted, since mLoadingDialog is assigned
        // only when that runnable runs.
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }


    /**
     * 关闭弹出框
     */
    public void dismissLoadingDialog() {

        // Like showLoadingDialog, this is posted to the UI thread, so it runs after an earlier
        // posted show. The reference is cleared even when dismiss throws.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != mLoadingDialog) {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                } catch (Exception e) {
                    mLoadingDialog = null;
                    LogUtils.e(e.getMessage());
                }
            }
        });

    }

    /**
     * 统计上报
     */
    private void aliPageAnalytics() {

    }


    /**
     * 隐藏软键盘
     */

    @SuppressLint("NewApi")
    public void hideKeybroad() {
        // Uses the focused view's window token; with no focused view nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null) {

            IBinder windowToken = focus.getWindowToken();
            InputMethodManager im = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != im && null != windowToken) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }

        }

    }


    /**
     * 切换软键盘
     */

    @SuppressLint("NewApi")
    public void toggleKeybroad(EditText editText) {
        // Needs some view focused but toggles using the token of the given EditText.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null != imm && null != this.getCurrentFocus()) {
            imm.toggleSoftInputFromWindow(editText.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     */

    @SuppressLint("NewApi")
    public void showKeybroad(EditText editText) {
        // SHOW_FORCED asks for the keyboard to stay up until explicitly hidden; nothing happens
        // when no view has focus.
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null != im && null != this.getCurrentFocus()) {
            im.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }

    }

    /**
     * 显示软键盘
     *
     * @description 返回true表示显示软键盘，返回false表示隐藏软键盘。
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public boolean isShowKeybroad(EditText editText) {
        // Probes by hiding: when hideSoftInputFromWindow returns true it is taken as "was
        // showing", and the keyboard is shown again at once to restore it.
        boolean isshow = false;
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.hideSoftInputFromWindow(editText.getWindowToken(), 0)) {
            isshow = true;
            im.showSoftInput(editText, 0);
        }
        return isshow;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Safe to call repeatedly; the observer is cancelled once and then nulled.
     */
    public void cancelcheckNewVersion() {
        if (null != mUpgradeAndroidObserver) {
            mUpgradeAndroidObserver.cancel();
            mUpgradeAndroidObserver = null;
        }
    }

    public CircleImageView getCircleImageView(@IdRes int id) {
        return (CircleImageView) findViewById(id);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // The toast is shown only when the message is non-empty and AppManager has a current
            // activity whose class differs from the one looked up by name. If that class cannot be
            // loaded, no toast appears.
            Activity mCurrent = AppManager.getAppManager().currentActivity();
            if (null != mCurrent) {
                try {
                    if (!mCurrent.getClass().equals(Class.forName("com.vellevel.appstore.moment.activity.MomentCreateActivity"))) {
                        ToastUtil.showToast(this, msg);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void showLoading() {
        // The presenter's loading indicator is cancelable, unlike the forced one from
        // MSG_SHOW_FORCE_DIALOG.
        showLoadingDialog(true);
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public boolean isAlived() {
        // isDestroyed needs API level 17 or higher.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public abstract P createPresenter();

    protected MvpDelegate<V, P> getMvpDelegate() {
        // Created on first use, so onCreate and onDestroy share one delegate through this getter.
        if (mMvpDelegate == null) {
            mMvpDelegate = new MvpDelegate<>(this);
        }

        return mMvpDelegate;
    }

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public V getMvpView() {
        // The cast is unchecked, so a subclass is expected to implement V itself.
        return (V) this;
    }

    private void registerBroadcast() {
        // Guarded by the manager field, so the setup runs only once per activity.
        if (null == localBroadcastManager) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("app_Conflict;");
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
    }

    private void unregisterBroadcast() {
    }


    public void showConflictDialog() {
        // An older dialog still showing is dismissed before the field is replaced, so two are
        // never stacked.
        if (null != mCommonDialog && mCommonDialog.isShowing()) {
            mCommonDialog.dismiss();
        }
        mCommonDialog = DialogFactory.createSingleButtonDialog(this, R.string.a_0133, R.string.comfirm, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                mCommonDialog.dismiss();
                Activity mActivity = AppManager.getAppManager().currentActivity();
                try {
                    // If the current activity is not the class named in the string, all other
                    // tracked activities are finished and IntentManager opens the "TARGET_MAIN"
                    // target. Otherwise the login class named in the string is started with
                    // from_conflict set to true. Either way the current activity then finishes.
                    if (null != mActivity && !mActivity.getClass().equals(Class.forName("com.vellevel.appstore.activity.MainActivity"))) {
                        AppManager.getAppManager().finishActivitysExceptAssign(mActivity.getClass());
                        IntentManager.get().target(mActivity, "TARGET_MAIN")
                                .startActivity(mActivity);
                        mActivity.finish();
                    } else {
                        AppManager.getAppManager().finishActivitysExceptAssign(mActivity.getClass());
                        Intent intent = new Intent(mActivity, Class.forName("com.vellevel.appstore.login.activity.RegisterAndLoginActivity"));
                        intent.putExtra("from_conflict", true);
                        startActivity(intent);
                        mActivity.finish();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        // Outside touches do not close it, so the single button is the way out.
        mCommonDialog.setCanceledOnTouchOutside(false);
    }

    public boolean isNetWork() {
        // Uses the application context, so the result does not depend on this activity being
        // alive.
        return DeviceUtils.isNetWorkConnected(AppMaster.getInstance().getAppContext());
    }

    protected void transparentStatusBarN() {
        // Only from API 24 on; older versions are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            try {
                // Reflects into DecorView to clear its semi-transparent status bar tint; any
                // failure, such as a missing field, is ignored and leaves only the translucent
                // flag.
                Field mSemiTransparentStatusBarColor = Class.forName("com.android.internal.policy.DecorView").getDeclaredField("mSemiTransparentStatusBarColor");
                mSemiTransparentStatusBarColor.setAccessible(true);
                mSemiTransparentStatusBarColor.setInt(getWindow().getDecorView(), Color.TRANSPARENT);

            } catch (Exception e) {

            }
        }
    }

    /**
     * 回到顶部动画，上滑，小于一页的时候
     *
     * @param targetView 滑动的View，recyclerview
     * @param position   滑动到position
     */

    public void goScrollToTopInterfaceAnimation(View targetView, int position) {
        // A synthetic ACTION_CANCEL first stops any ongoing drag or fling, and the layout manager
        // must be a LinearLayoutManager.
        if (targetView instanceof RecyclerView) {
            targetView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            int firstItem = ((RecyclerView) targetView).getChildLayoutPosition(((RecyclerView) targetView).getChildAt(0));
            int lastItem = ((RecyclerView) targetView).getChildLayoutPosition(((RecyclerView) targetView).getChildAt(((RecyclerView) targetView).getChildCount() - 1));
            // With visible items 10 to 18: position 5 is above the first, so the list
            // smooth-scrolls to 5. Position 12 gives movePosition 2, so the list jumps to item 0.
            // Position 25 does nothing.
            if (position < firstItem) {
                ((RecyclerView) targetView).smoothScrollToPosition(position);
            } else if (position <= lastItem) {
                int movePosition = position - firstItem;
                if (movePosition >= 0 && movePosition < ((RecyclerView) targetView).getChildCount()) {
                    ((LinearLayoutManager) ((RecyclerView) targetView).getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
            }
        }
    }

    /**
     * 列表快速滑动到顶部
     */
    public void goScrollToTopInterface(View targetView, int position) {
        // Cancels any touch in progress, then jumps straight to item 0 with no animation; a
        // LinearLayoutManager is required.
        if (targetView instanceof RecyclerView) {
            targetView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            ((LinearLayoutManager) ((RecyclerView) targetView).getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

}
