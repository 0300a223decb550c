/*
 * Shows a user's profile: a collapsing header with follow controls above three tabbed pages, for
 * the signed-in user or for the user named by the to_user_id extra. refreshData asks the presenter
 * for the profile. The presenter answers through reqLabelSuc, reqLabelFail or reqLabelRrror, which
 * update the header, the follow buttons and, for one's own profile, UserSession. Follow and
 * unfollow requests go through the same presenter, and a success triggers a new fetch, so
 * followState is taken from the server's profile response. On back or close, setResultData returns
 * followState and the caller's position as the activity result.
 */
package com.vellevel.appstore.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.imageview.CircleImageView;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.login.bean.UserInfoBean;
import com.vellevel.appstore.me.adapter.UserPagerAdapter;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.fragment.MyMomentListFragment;
import com.vellevel.appstore.me.fragment.UserInfoCommentFragment;
import com.vellevel.appstore.me.fragment.UserInfoPlayGamesParentFragment;
import com.vellevel.appstore.me.presenter.UserLabelPresenter;
import com.vellevel.appstore.me.view.UserInfoHeadView;
import com.vellevel.appstore.share.ShareHelper;
import com.vellevel.appstore.share.bean.ShareInfoBean;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.OptionDialogHelper;
import com.vellevel.appstore.widgets.ComEmptyViewLayout;
import com.vellevel.appstore.widgets.ComSmallEmptyViewLayout;
import com.vellevel.video.manager.VideoPlayerManager;

public class UserInfoActivity extends BaseMvpActivity<ProfileContract.LabelView, ProfileContract.LabelPresenter> implements ProfileContract.LabelView {
    private TextView tvAddFollow;
    private TitleBarWhite tbContainer;

    /**
     * Id of the profile's owner. initWidgets finishes the activity when it is empty, so later
     * calls such as isSelf can call equals on it.
     */
    private String toUserId;
    /**
     * index is the selected page (0 comments, 1 moments, 2 played games, matching the casts in
     * refreshFragmentData) and starts from the index extra; position is only handed back in
     * setResultData.
     */
    private int index, position;
    private UserPagerAdapter mUserPagerAdapter;
    /**
     * Follow relation taken from getBothStatus; 2 and 3 lead to the unfollow dialog, and any other
     * value leads to a follow request.
     */
    private int followState;
    private ComEmptyViewLayout emptyViewLayout;
    private ComSmallEmptyViewLayout msgProhibitionView;
    private FrameLayout flEmpty;
    private ImageView ivEmptyBack;
    private UserInfoBean userInfoBean;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout titleLayout;
    private AppBarLayout appbarLayout;
    private SlidingTabLayout tablayout;
    private ViewPager mUserViewPager;
    private UserInfoHeadView userHead;
    private TextView userFollow;
    private EvmeBexSwipeRefreshLayout userInfoRefresh;
    private TextView userTitle;
    /**
     * Gate for the app bar offset listener, set by setAppBarScroll.
     */
    private boolean isAppBarScroll;

    private LocalBroadcastManager localBroadcastManager;
    private UserInfoRefreshReceiver broadcastReceiver;
    private ImageView ivBack;

    @Override
    protected void initWidgets() {
        super.initWidgets();
        transparentStatusBarN();
        // Missing extras or an empty to_user_id close the page before any view is bound, which is
        // why onDestroy null-checks the adapter and the broadcast manager.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            toUserId = mBundle.getString("to_user_id");
            if (StringUtils.isEmpty(toUserId)) {
                finish();
                return;
            }

            // getInt yields 0 for an absent key, so the first tab is the default.
            index = mBundle.getInt("index");
            position = mBundle.getInt("position");
            initView();
            setAppbarLayout();
            setAppBarScroll(true);
        } else {
            finish();
        }
    }

    @Override
    public ProfileContract.LabelPresenter createPresenter() {
        return new UserLabelPresenter();
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_user_info;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, 0, ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    private void initView() {
        emptyViewLayout = findViewById(R.id.msg_empty_view);
        msgProhibitionView = findViewById(R.id.msg_prohibition_view);
        flEmpty = findViewById(R.id.fl_empty);
        ivEmptyBack = findViewById(R.id.iv_empty_back);

        mToolbar = findViewById(R.id.userinfo_toolbar);
        titleLayout = findViewById(R.id.user_title_layout);
        appbarLayout = findViewById(R.id.user_appbar_layout);
        tablayout = findViewById(R.id.userinfo_tablayout);
        mUserViewPager = findViewById(R.id.user_view_pager);
        userHead = findViewById(R.id.user_head);
        userInfoRefresh = findViewById(R.id.user_info_refresh);
        // The spinner starts on and is switched off by closeRefreshing in reqLabelSuc or
        // reqLabelFail.
        userInfoRefresh.setRefreshing(true);
        userFollow = findViewById(R.id.user_follow);
        userTitle = findViewById(R.id.user_title);
        ivBack = findViewById(R.id.iv_back);
        setListener();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        // The compact toolbar starts fully transparent; the app bar offset listener fades it in as
        // the header collapses.
        setToolbarAlpha(0);

        int toolbarHeight = ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_title_height_white);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
        // From API 23 the content is drawn under the status bar, so the toolbar and header are
        // padded down by its height and the toolbar grows by the same amount. For example, a 48px
        // title height plus a 24px status bar gives a 72px toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int mStatusBarHeight = DeviceUtils.getStatusBarHeight(AppStoreApplication.appContext);
            mToolbar.setPadding(0, mStatusBarHeight, 0, 0);
            userHead.setPadding(0, mStatusBarHeight, 0, 0);
            layoutParams.height = toolbarHeight + mStatusBarHeight;
        } else {
            userHead.setPadding(0, 0, 0, 0);
            mToolbar.setPadding(0, 0, 0, 0);
            layoutParams.height = toolbarHeight;
        }
        // Stays hidden until the header has scrolled past minHeight in the offset listener.
        mToolbar.setVisibility(View.GONE);

        // Pull-to-refresh reloads both the header profile and the page currently shown; post runs
        // the work on a later pass of the view's message queue.
        userInfoRefresh.setOnRefreshListener(() -> userInfoRefresh.post(() -> {
            refreshData();
            refreshFragmentData();
        }));
        // The adapter receives the own-profile flag and the user id once, at creation.
        mUserPagerAdapter = new UserPagerAdapter(getSupportFragmentManager(), isSelf(), toUserId);
        mUserViewPager.setAdapter(mUserPagerAdapter);
        // With three pages, a limit of 2 keeps every page attached whichever one is shown.
        mUserViewPager.setOffscreenPageLimit(2);
        // Offline only shows a toast; otherwise a loading dialog stays up until reqLabelSuc or
        // reqLabelFail dismisses it.
        if (!DeviceUtils.isNetWorkConnected(AppStoreApplication.appContext)) {
            ToastUtil.showToast(this, getResources().getString(R.string.a_0210));
        } else {
            showLoadingDialog(true);
        }
        // The tab order must match the adapter's page order, which refreshFragmentData and
        // onActivityResult also rely on.
        tablayout.setViewPager(mUserViewPager, new String[]{getString(R.string.a_3106), getString(R.string.a_0004), getString(R.string.a_3107)});
        // Opens the page the caller asked for through the index extra.
        mUserViewPager.setCurrentItem(index);
        tablayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                index = position;
            }

            @Override
            public void onTabReselect(int position) {
                // Tapping the tab that is already selected scrolls that page back to its top with
                // animation.
                goScrollToTopInterfaceAnimation();
            }
        });
        // A swipe does not go through onTabSelect, so index also follows the pager.
        mUserViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index = position;
            }
        });

        // The follow button and the back, more and share icons live inside the header view, not in
        // this activity's layout.
        tbContainer = userHead.getTitleBar();
        tvAddFollow = userHead.findViewById(R.id.tv_add_follow);
        tvAddFollow.setOnClickListener(this);

        tbContainer.setLineVisibility(View.GONE);
        // The left action stores the result and closes the page; the right menu handles only the
        // report item, which opens the report options for this user.
        tbContainer.setTitleBarWithLeftAndRightImageMenu("", R.drawable.user_info_white_more, () -> {
            setResultData();
            finish();
            return true;
        }, R.menu.menu_appraise, menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.menu_report:
                    OptionDialogHelper.showOptionDialogAndSubmit(this, R.array.userReportList, 1, toUserId, "");
                    return true;
                default:
                    return false;
            }
        });
        // Registered after every view it touches exists; onDestroy unregisters it.
        registerBroadcast();
    }

    private void setListener() {
        userTitle.setOnClickListener(this::onClick);
        ivBack.setOnClickListener(this);
        userFollow.setOnClickListener(this);
        emptyViewLayout.setOnClickListener(this);
        ivEmptyBack.setOnClickListener(this);
    }

    /**
     * Uses the local broadcast bus, so only broadcasts sent inside this app's process arrive here.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_info_reresh");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastReceiver = new UserInfoRefreshReceiver();
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    private class UserInfoRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts carrying is_click_follow=true refetch the profile, so other senders
            // of this action leave the page untouched.
            if ("user_info_reresh".equals(intent.getAction())) {
                if (intent.getBooleanExtra("is_click_follow", false)) {
                    refreshData();
                }
            }
        }
    }

    private void setAppbarLayout() {
        // Fades the compact toolbar in as the header collapses. With height 600 and range 450,
        // minHeight is 150: offsets up to 150 keep alpha at 0 with the toolbar gone, 300 gives
        // (300-150)/(450-150) = 0.5, and 450 or more gives 1. The middle branch runs only when
        // minHeight < scrollLength < range, so its divisor is positive.
        appbarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (isAppBarScroll) {
                float height = appBarLayout.getHeight();//AppBarLayout完整可视高度
                float range = appBarLayout.getTotalScrollRange();//collapsing_toolbar的可滑动高度
                float scrollLength = Math.abs(verticalOffset);
                float alpha = 0f;
                float minHeight = height - range;//在collapsing_toolbar恰好可以完整显示时，AppBarLayout的高度
                if (scrollLength >= range) {
                    alpha = 1f;
                    if (mToolbar.getVisibility() == View.GONE) {
                        mToolbar.setVisibility(View.VISIBLE);
                    }
                } else if (scrollLength <= minHeight) {
                    alpha = 0f;
                    if (mToolbar.getVisibility() == View.VISIBLE) {
                        mToolbar.setVisibility(View.GONE);
                    }
                } else {
                    if (mToolbar != null && mToolbar.getVisibility() == View.GONE) {
                        mToolbar.setVisibility(View.VISIBLE);
                    }
                    alpha = (scrollLength - minHeight) / (range - minHeight);
                }
                // Pull-to-refresh is enabled only while the header is fully expanded, so a drag
                // inside a partly collapsed header scrolls instead of refreshing.
                if (scrollLength <= 0) {
                    userInfoRefresh.setEnabled(true);
                } else {
                    userInfoRefresh.setEnabled(false);
                }
                setToolbarAlpha(alpha);
            }
        });
    }

    /**
     * Only values above 1 are clamped; the offset listener never produces a negative alpha.
     */
    private void setToolbarAlpha(float alpha) {
        if (alpha > 1) {
            alpha = 1;
        }
        if (mToolbar != null) {
            mToolbar.setAlpha(alpha);
        }
    }

    /**
     * 设置AppBarLayout是否可滑动
     */
    public void setAppBarScroll(boolean appBarScroll) {
        // Every call turns the offset listener on, whatever the argument is.
        isAppBarScroll = true;
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) titleLayout.getLayoutParams();
        // Scroll plus exit-until-collapsed lets the header scroll away until only its minimum
        // height remains; flags 0 keep it pinned.
        if (appBarScroll) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            params.setScrollFlags(0);
        }
    }

    private boolean isSelf() {
        // Compares against the signed-in user's id; toUserId is non-empty here because initWidgets
        // finishes otherwise.
        return this.toUserId.equals(UserSession.getInstance().getUserId());
    }

    private void refreshFragmentData() {
        // Each case casts to the fragment type at that tab position; an index outside 0 to 2
        // refreshes nothing.
        switch (index) {
            case 0:
                UserInfoCommentFragment infoCommentFragment = (UserInfoCommentFragment) mUserPagerAdapter.getItem(index);
                infoCommentFragment.refresh();
                break;
            case 1:
                MyMomentListFragment myMomentListFragment = (MyMomentListFragment) mUserPagerAdapter.getItem(index);
                myMomentListFragment.onRefreshing();
                break;
            case 2:
                UserInfoPlayGamesParentFragment playGamesParentFragment=(UserInfoPlayGamesParentFragment) mUserPagerAdapter.getItem(index);
                playGamesParentFragment.onRefreshData();
                break;
        }
    }

    @Override
    protected void onNoNetWork() {
        super.onNoNetWork();
        // The empty overlay covers the page. Its retry action checks the network again, and it
        // hides the overlay and refetches only once connected.
        flEmpty.setVisibility(View.VISIBLE);
        emptyViewLayout.setNoDataAndNetWorkView(R.string.a_8032, R.drawable.icon_notnetwork, view -> {
            if (!DeviceUtils.isNetWorkConnected(UserInfoActivity.this)) {
                flEmpty.setVisibility(View.VISIBLE);
                ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
            } else {
                flEmpty.setVisibility(View.GONE);
                refreshData();
            }
        });
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // The result comes back through reqLabelSuc, reqLabelFail or reqLabelRrror.
        if (null != mPresenter) {
            mPresenter.requestFollowLabel(toUserId);
        }
    }

    private void setUserInfo(UserInfoBean userInfoBean) {
        // A null bean is ignored, leaving the previous header and followState in place.
        if (null != userInfoBean) {
            this.userInfoBean = userInfoBean;
            followState = userInfoBean.getBothStatus();
            userTitle.setText(userInfoBean.getNickName());
            userHead.setData(userInfoBean, this.toUserId);
            mUserViewPager.setVisibility(View.VISIBLE);
            tablayout.setVisibility(View.VISIBLE);

            // On one's own profile the header button gets its own label and opens the editor in
            // onClick, while the more menu and the second follow button are hidden.
            if (isSelf()) {
                tvAddFollow.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_0002));
                tbContainer.getmTitleRightIV().setVisibility(View.GONE);
                userFollow.setVisibility(View.GONE);
            } else {
                tbContainer.getmTitleRightIV().setVisibility(View.VISIBLE);
                userFollow.setVisibility(View.VISIBLE);
                refreshFollowState(followState);

            }
        }
    }

    private void refreshFollowState(int followState) {
        // States 2 and 3 hide the second follow button and give the header button its own label.
        // Any other value, including unknown ones, shows both buttons with the follow label.
        switch (followState) {
            case 2:
                tvAddFollow.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3101));
                userFollow.setVisibility(View.GONE);
                break;
            case 3:
                tvAddFollow.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3105));
                userFollow.setVisibility(View.GONE);
                break;
            default:
                tvAddFollow.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3100));
                userFollow.setVisibility(View.VISIBLE);
                userFollow.setText(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3100));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_empty_back:
                setResultData();
                finish();
                break;
            case R.id.user_title: //向上滚动至TAB导航处
                goScrollToTopInterface();
                break;
            case R.id.tv_add_follow:
                // One's own profile opens the editor with request code 1, and onActivityResult
                // applies the edited bean it returns.
                if (isSelf()) {
                    IntentManager.get().setClass(this, ProfileModifyActivity.class).put("user_info", userInfoBean).startActivityForResult(this, 1);
                } else {
                    requestFollow();
                }
                break;
            case R.id.user_follow:
                requestFollow();
                break;
        }
    }

    private void requestFollow() {
        if (!DeviceUtils.isNetWorkConnected(this)) {
            ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
            return;
        }
        if (null != mPresenter) {
            if (!UserSession.getInstance().isLoggedIn()) {
                Navigator.openLoginWithPoint(getContext(), "客态页");
            } else {
                // Both buttons are disabled to block repeat requests until followSuc, followFail
                // or the dialog re-enables them.
                tvAddFollow.setEnabled(false);
                userFollow.setEnabled(false);
                if (2 != followState && 3 != followState) {//没有关注或者被关注，均执行关注操作
                    // Action "1" follows; showUnFollowDialog sends "2" to unfollow.
                    mPresenter.updateLabel(UserSession.getInstance().getUserId(), toUserId, "1");
                } else {
                    showUnFollowDialog();
                }
            }
        }
    }

    private void showUnFollowDialog() {
        // The dialog is reached only in states 2 and 3, where refreshFollowState hides userFollow,
        // so the cancel action re-enables only the header button. Tapping outside does not close
        // the dialog, so an outside tap cannot leave the buttons disabled.
        DialogFactory.createDualButtonDialog(getContext(), R.string.a_3108, R.string.a_3110, R.string.a_3109,
                (dialog, action) -> {
                    // The network is checked again because it may drop while the dialog is open;
                    // going offline restores both buttons.
                    if (!DeviceUtils.isNetWorkConnected(this)) {
                        ToastUtil.showShortToastWithContext(getContext(), getString(R.string.a_0210));
                        tvAddFollow.setEnabled(true);
                        userFollow.setEnabled(true);
                        return;
                    }

                    mPresenter.updateLabel(UserSession.getInstance().getUserId(), toUserId, "2");
                }, (dialog, action) -> tvAddFollow.setEnabled(true)
        ).setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 1 is the profile editor, whose RESULT_OK reply carries the updated bean under
            // user_info.
            case 1:
                if (resultCode == RESULT_OK) {//回退数据
                    setUserInfo((UserInfoBean) data.getParcelableExtra("user_info"));
                }
                break;
            case 2:
            // Codes 2 and 10001 are passed on to the page at the current index, cast as the
            // comment fragment.
            case 10001:
                UserInfoCommentFragment infoCommentFragment = (UserInfoCommentFragment) mUserPagerAdapter.getItem(index);
                infoCommentFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is stored on every back press, before the video player gets a chance to
            // consume the key; if the player consumes it, the activity stays open.
            setResultData();
            if (VideoPlayerManager.getInstance().onBackPressed(this)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回调数据
     */
    private void setResultData() {
        if (isSelf()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction("update_avatar;"));
        }
        // The caller receives the latest followState together with the position extra it passed
        // in.
        Intent intent = new Intent();
        intent.putExtra("follow_state", followState);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void reqLabelSuc(UserInfoBean bean) {
        closeRefreshing();
        dismissLoadingDialog();
        setUserInfo(bean);
        // For one's own profile, the session's copy of the profile fields is overwritten from the
        // server response.
        if (null != bean && isSelf()) {
            UserSession.getInstance().setNickname(bean.getNickName());
            UserSession.getInstance().setAvatar(bean.getAvatar());
            UserSession.getInstance().setAge(bean.getAge());
            UserSession.getInstance().setSex(bean.getSex());
            UserSession.getInstance().setLocation(bean.getLocation());
            UserSession.getInstance().setSign(bean.getSign());
            UserSession.getInstance().setBirthday(bean.getBirthday());
        }
        {
            // The share icon is added only when the app-wide preference flag and the bean's share
            // status are both 1; a missing bean or share info leaves flag2 at 0.
            int flag1 = PreferenceHelper.getInt(AppStoreApplication.appContext, "app_share_status", 0);
            int flag2 = 0;
            if (null != bean && null != bean.getShareInfo()) {
                flag2 = bean.getShareInfo().getStatus();
            }
            if (flag1 == 1 && flag2 == 1) {
                tbContainer.setRightImage2(ResUtil.getDrawable(R.drawable.user_info_white_share));
                // bean is non-null inside this listener, because flag2 can only be 1 when bean and
                // its share info exist.
                tbContainer.setRightImage2OnClickListener(view ->  {
                            ShareEntity shareEntity = ShareInfoBean.getShareEntity(bean.getShareInfo(), toUserId, "个人客态");
                            if (null != shareEntity) {
                                ShareHelper.shareWithPlatform(this, shareEntity, 0, null);
                            }
                        }
                );
            }
        }
    }

    @Override
    public void reqLabelFail() {
        closeRefreshing();
        dismissLoadingDialog();
    }

    @Override
    public void reqLabelRrror(int code) {
        // Only error code 2160 is handled. It replaces the profile with the prohibition view and
        // hides the pages, tabs, menu icons and follow button; other codes change nothing here.
        int appStatus = 2160;
        if (appStatus == code) {
            userHead.hideUserInfo();
            CircleImageView headView = userHead.findViewById(R.id.cv_head);
            headView.setImageResource(R.drawable.icon_prohibition_head);
            mUserViewPager.setVisibility(View.GONE);
            tbContainer.getmTitleRightIV().setVisibility(View.GONE);
            tbContainer.getRightImage2().setVisibility(View.GONE);
            tablayout.setVisibility(View.GONE);
            userFollow.setVisibility(View.GONE);
            msgProhibitionView.setVisibility(View.VISIBLE);
            msgProhibitionView.setNoDataAndNetWorkView(ResUtil.getString(R.string.a_4024), R.drawable.icon_prohibition_title, null);
        }
    }

    @Override
    public void followSuc(UserInfoBean bean) {
        // The returned bean is not used; refetching the profile brings the new follow state in
        // through reqLabelSuc.
        tvAddFollow.setEnabled(true);
        userFollow.setEnabled(true);
        refreshData();
    }

    @Override
    public void followFail() {
        // Re-enables the buttons so the user can retry; followState stays as it was.
        tvAddFollow.setEnabled(true);
        userFollow.setEnabled(true);
    }

    public void closeRefreshing() {
        if (null != userInfoRefresh) {
            userInfoRefresh.setRefreshing(false);
        }
    }

    /**
     * 向上滚动至TAB导航处
     */
    public void goScrollToTopInterface() {
        // Scrolls the shown page to its top and expands the header; a page of any other type
        // leaves both unchanged.
        if (appbarLayout != null) {
            int currentItem = mUserViewPager.getCurrentItem();
            Fragment fragment = mUserPagerAdapter.getItem(currentItem);
            if (fragment instanceof UserInfoCommentFragment) {
                ((UserInfoCommentFragment) fragment).goScrollToTopInterface();
                appbarLayout.setExpanded(true);
            } else if (fragment instanceof MyMomentListFragment) {
                ((MyMomentListFragment) fragment).goScrollToTopInterface();
                appbarLayout.setExpanded(true);
            }else if(fragment instanceof UserInfoPlayGamesParentFragment){
                ((UserInfoPlayGamesParentFragment) fragment).goScrollToTopInterface();
                appbarLayout.setExpanded(true);
            }
        }
    }

    /**
     * 向上滚动至TAB导航处（动画效果）
     */
    public void goScrollToTopInterfaceAnimation() {
        // Uses the same dispatch as goScrollToTopInterface, but animated and without expanding the
        // header.
        int currentItem = mUserViewPager.getCurrentItem();
        Fragment fragment = mUserPagerAdapter.getItem(currentItem);
        if (fragment instanceof UserInfoCommentFragment) {
            ((UserInfoCommentFragment) fragment).goScrollToTopInterfaceAnimation();
        } else if (fragment instanceof MyMomentListFragment) {
            ((MyMomentListFragment) fragment).goScrollToTopInterfaceAnimation();
        }else if (fragment instanceof UserInfoPlayGamesParentFragment) {
            ((UserInfoPlayGamesParentFragment) fragment).goScrollToTopInterfaceAnimation();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are null-checked because initWidgets may finish before initView creates them.
        if (mUserPagerAdapter != null) {
            mUserPagerAdapter.clearFragments();
        }
        unregisterBroadcast();
    }
}
