package com.vellevel.appstore.systemmsg.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.SimpleObserver;
import com.google.gson.internal.LinkedTreeMap;
import com.vellevel.appstore.systemmsg.repository.MessageRepository;
import com.evmebex.base.BadgeCounts;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.me.contract.UserInfoEditContract;
import com.vellevel.appstore.systemmsg.adapter.SystemMessagePagerAdapter;
import com.vellevel.appstore.systemmsg.fragment.SystemFabulousFragment;
import com.vellevel.appstore.systemmsg.fragment.SystemFollowFragment;
import com.vellevel.appstore.systemmsg.fragment.SystemNoticeFragment;
import com.vellevel.appstore.systemmsg.fragment.SystemReplyFragment;

/**
 * @描述 系统消息activity
 */

public class SystemMessageActivity extends BaseMvpActivity {
    /**
     * Four tabs in fixed order: reply, notice, like and follow. Indices 0 to 3 are shared by the
     * badge setters, the receiver casts and the pager adapter.
     */
    private TitleBarWhite mTitleBar;
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    private SlidingTabLayout mSlidingStytem;
    private ViewPager mVpList;
    private SystemMessagePagerAdapter systemMessagePagerAdapter;
    private LocalBroadcastManager localBroadcastManager;
    private TabNumReceiver broadcastReceiver;
    int jumpType;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this,
                ResUtil.getColor(AppStoreApplication.appContext, R.color.colorPrimary),
                ResUtil.getColor(AppStoreApplication.appContext, R.color.colorNavigation), true);
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_system_msg;
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public void initWidgets() {
        String[] mTitles = {
                ResUtil.getString(R.string.a_3520)
                , ResUtil.getString(R.string.a_3521),
                ResUtil.getString(R.string.a_3522),
                ResUtil.getString(R.string.a_3523)};
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        mSlidingStytem = findViewById(R.id.sliding_sys);
        mVpList = (ViewPager) findViewById(R.id.vp_list);
        // A missing extra reads as -1, and any negative value opens the first tab.
        jumpType = getIntent().getIntExtra("sys_msg_jump_type", -1);
        if (jumpType < 0) {
            jumpType = 0;
        }
        systemMessagePagerAdapter = new SystemMessagePagerAdapter(getSupportFragmentManager(), mTitles.length);
        mVpList.setAdapter(systemMessagePagerAdapter);
        mSlidingStytem.setViewPager(mVpList, mTitles);
        // A limit of 3 keeps all four pages alive around the current one, so switching tabs does
        // not rebuild fragments.
        mVpList.setOffscreenPageLimit(3);
        mSlidingStytem.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mVpList.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Set only after the adapter and the tab strip are bound, so the requested tab is selected
        // in both.
        mVpList.setCurrentItem(jumpType);
        mTitleBar = (TitleBarWhite) findViewById(R.id.fragment_container_TB);
        mTitleBar.setTitleBarWithLeftImage(ResUtil.getString(R.string.a_3524), new TitleBarWhite.OnLeftClick() {
            @Override
            public boolean onLeftClick() {
                finish();
                // The activity is already finished before this returns false.
                return false;
            }
        });

        // The badges first show the counts held from before; loadUnreadCount fetches them, and later
        // changes arrive through the broadcasts registered just below.
        setTabReplyNum();
        setTabNoticeNum();
        setTabFabulousNum();
        setTabFollowNum();

        registerBroadcast();
        loadUnreadCount();
        // 全部已读: marks every message of the shown tab read, then reloads that tab and its badge.
        mTitleBar.setUpRightText(ResUtil.getString(R.string.sys_msg_read_all), v -> markAllRead(mVpList.getCurrentItem()));

        mTitleBar.getTitleTV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goScrollToTopInterfaceAnimation();
            }
        });
        // Reselecting the current tab scrolls its list to the top, the same as tapping the title.
        mSlidingStytem.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
                goScrollToTopInterfaceAnimation();
            }
        });
    }


    /**
     * Null until initWidgets has registered the receiver.
     */
    public LocalBroadcastManager getLocalBroadcastManager() {
        return localBroadcastManager;
    }


    /**
     * 设置tab未读消息提示数量
     */
    private void setTabReplyNum() {
        int replyMsgCount = BadgeCounts.getInstance().getReplyCount();
        if (replyMsgCount > 0) {
            mSlidingStytem.showMsg(0, replyMsgCount);
        } else {
            mSlidingStytem.hideMsg(0);
        }
    }

    /**
     * 设置tab未读消息提示数量
     */
    private void setTabNoticeNum() {
        int noticeMsgCount = BadgeCounts.getInstance().getNotifyCount();
        if (noticeMsgCount > 0) {
            mSlidingStytem.showMsg(1, noticeMsgCount);
        } else {
            mSlidingStytem.hideMsg(1);
        }
    }

    /**
     * 设置tab未读消息提示数量
     */
    private void setTabFabulousNum() {
        int fabuMsgCount = BadgeCounts.getInstance().getAppraiseCount();
        if (fabuMsgCount > 0) {
            // The like and follow tabs pass -1 instead of the count, unlike the reply and notice
            // tabs, which pass the real number.
            mSlidingStytem.showMsg(2, -1);
        } else {
            mSlidingStytem.hideMsg(2);
        }
    }

    /**
     * 设置tab未读消息提示数量
     */
    private void setTabFollowNum() {
        int followMsgCount = BadgeCounts.getInstance().getFollowCount();
        if (followMsgCount > 0) {
            mSlidingStytem.showMsg(3, -1);
        } else {
            mSlidingStytem.hideMsg(3);
        }
    }


    /**
     * 获取未读数量 (getUnreadNum): fills BadgeCounts, then the tab badges.
     */
    private void loadUnreadCount() {
        MessageRepository.getInstance().loadUnreadCount(this, new SimpleObserver<LinkedTreeMap<String, Integer>>(this, counts -> {
            BadgeCounts.getInstance().setReplyCount(unread(counts, "replyCount"));
            BadgeCounts.getInstance().setNotifyCount(unread(counts, "notifyCount"));
            BadgeCounts.getInstance().setAppraiseCount(unread(counts, "appraiseCount"));
            BadgeCounts.getInstance().setFollowCount(unread(counts, "followCount"));
            notifyMsgCountChanged();
        }, e -> {
        }));
    }

    private static int unread(LinkedTreeMap<String, Integer> counts, String key) {
        Number n = counts == null ? null : counts.get(key);
        return n == null ? 0 : n.intValue();
    }

    /**
     * 消息全部变已读 for the tab at position (showType position + 1); the tab's list and badge are
     * reloaded through the receiver.
     */
    private void markAllRead(int position) {
        MessageRepository.getInstance().markAllRead(this, String.valueOf(position + 1), new SimpleObserver<>(this, o -> {
            Intent intent = new Intent(TAB_ACTIONS[position]);
            intent.putExtra("need_notify_adapter", true);
            localBroadcastManager.sendBroadcast(intent);
        }, e -> ToastUtil.s(this, R.string.a_0070)));
    }

    private static final String[] TAB_ACTIONS = {"notify_tab_reply_num;", "notify_tab_notice_num;",
            "notify_tab_fabulous_num;", "notify_tab_follow_num;"};

    /**
     * 动态监听个数时使用
     */
    public void notifyMsgCountChanged() {
        setTabReplyNum();
        setTabNoticeNum();
        setTabFabulousNum();
        setTabFollowNum();
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // Each action string ends with a semicolon. Senders must use the identical string, or the
        // receiver never matches.
        for (String action : TAB_ACTIONS) {
            intentFilter.addAction(action);
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastReceiver = new TabNumReceiver();
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 解绑广播
     */
    private void unregisterBroadcast() {
        // Guards the case where initWidgets never reached registration.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog(true);
    }

    @Override
    public UserInfoEditContract.UserInfoEditPresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initWidgets so the receiver does not outlive the
        // activity.
        unregisterBroadcast();
        // The unread total may have changed: MainActivity fetches it for the tab bells and the Me tab.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("tab_total_num_broadcast;"));
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly.
        finish();
    }

    private class TabNumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action first refreshes its own tab badge. The list is refreshed only when the
            // need_notify_adapter extra is present, whatever its value.
            if ("notify_tab_reply_num;".equals(action)) {//回复
                setTabReplyNum();
                if (intent.hasExtra("need_notify_adapter")) {
                    // The cast depends on position 0 holding the reply fragment. Reordering the
                    // adapter pages breaks all four casts.
                    SystemReplyFragment fragment = (SystemReplyFragment) systemMessagePagerAdapter.getItem(0);
                    if (fragment != null) {
                        fragment.notifyAdapter();
                    }
                }

            } else if ("notify_tab_notice_num;".equals(action)) {//通知
                setTabNoticeNum();
                if (intent.hasExtra("need_notify_adapter")) {
                    SystemNoticeFragment fragment = (SystemNoticeFragment) systemMessagePagerAdapter.getItem(1);
                    if (fragment != null) {
                        fragment.notifyAdapter();
                    }
                }

            } else if ("notify_tab_fabulous_num;".equals(action)) {//赞
                setTabFabulousNum();
                if (intent.hasExtra("need_notify_adapter")) {
                    SystemFabulousFragment fragment = (SystemFabulousFragment) systemMessagePagerAdapter.getItem(2);
                    if (fragment != null) {
                        fragment.notifyAdapter();
                    }
                }

            } else if ("notify_tab_follow_num;".equals(action)) {//关注
                setTabFollowNum();
                if (intent.hasExtra("need_notify_adapter")) {
                    SystemFollowFragment fragment = (SystemFollowFragment) systemMessagePagerAdapter.getItem(3);
                    if (fragment != null) {
                        fragment.notifyAdapter();
                    }
                }
            }
        }
    }


    /**
     * Scrolls the list of the currently shown tab to the top. A fragment of any other type is
     * ignored.
     */
    public void goScrollToTopInterfaceAnimation() {
        int currentItem = mVpList.getCurrentItem();
        Fragment fragment = systemMessagePagerAdapter.getItem(currentItem);
        if (fragment instanceof SystemReplyFragment) {
            ((SystemReplyFragment) fragment).goScrollToTopInterfaceAnimation();
        } else if (fragment instanceof SystemNoticeFragment) {
            ((SystemNoticeFragment) fragment).goScrollToTopInterfaceAnimation();
        } else if (fragment instanceof SystemFabulousFragment) {
            ((SystemFabulousFragment) fragment).goScrollToTopInterfaceAnimation();
        } else if (fragment instanceof SystemFollowFragment) {
            ((SystemFollowFragment) fragment).goScrollToTopInterfaceAnimation();
        }
    }
}
