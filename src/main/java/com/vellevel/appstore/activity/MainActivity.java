package com.vellevel.appstore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.evmebex.android.lib.broadcast.BroadcastCenter;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.base.observer.SimpleObserver;
import com.evmebex.broadcast.TokenFailBroadcast;
import com.evmebex.project.preferences.PreferenceHelper;
import com.google.gson.internal.LinkedTreeMap;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.FragmentCache;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.presenter.SettingPresenter;
import com.vellevel.appstore.systemmsg.activity.SystemMessageActivity;
import com.vellevel.appstore.systemmsg.repository.MessageRepository;
import com.vellevel.appstore.update.UpdateContract;
import com.vellevel.appstore.core.bean.UpdateResponse;
import com.vellevel.appstore.utils.VideoUtils;

/**
 * The main screen: the five tabs of FragmentCache behind a tab bar.
 * It also runs the start-up work that has no other caller: the permission check and device-info
 * upload, the version and app-config check, the token-fail receiver and the first IM connect.
 */
public class MainActivity extends BaseMvpActivity<UpdateContract.UpdateView, SettingPresenter>
        implements UpdateContract.UpdateView, View.OnClickListener {

    private static final int[] TAB_IDS = {R.id.main_tab_recommend, R.id.main_tab_moment, R.id.main_tab_rank,
            R.id.main_tab_discover, R.id.main_tab_me};

    /** The application the token-fail receiver is registered with (once per process). */
    private static Object tokenFailRegisteredFor;

    private Fragment currentFragment;

    /** "tab_total_num_broadcast;": the unread total changed; it is fetched (getUnreadNum) and stored, then the tabs show it. */
    private final BroadcastReceiver totalNumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UserSession.getInstance().isLoggedIn()) {
                MessageRepository.getInstance().loadUnreadCount(MainActivity.this, new SimpleObserver<LinkedTreeMap<String, Integer>>(MainActivity.this, counts -> {
                    PreferenceHelper.saveInt(MainActivity.this, UserSession.getInstance().getUserId() + "tab_total_num;", counts.get("totalCount"));
                    showTotal();
                }, e -> showTotal()));
            }
        }
    };

    /** "update_avatar;": one's own user page closed; the Me tab's head shows the avatar as it is now. */
    private final BroadcastReceiver avatarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (FragmentCache.getInstance().getMeFragment().isAdded()) {
                FragmentCache.getInstance().getMeFragment().setHead();
            }
        }
    };

    private void showTotal() {
        int total = PreferenceHelper.getInt(MainActivity.this, UserSession.getInstance().getUserId() + "tab_total_num;", 0);
        FragmentCache cache = FragmentCache.getInstance();
        if (cache.getRecommendFragment().isAdded()) {
            cache.getRecommendFragment().setRemindRed(total);
        }
        if (cache.getMomentFragment().isAdded()) {
            cache.getMomentFragment().setRemindRed(total);
        }
        if (cache.getRankFragment().isAdded()) {
            cache.getRankFragment().setRemindRed(total);
        }
        if (cache.getDiscoverFragment().isAdded()) {
            cache.getDiscoverFragment().setRemindRed(total);
        }
        if (cache.getMeFragment().isAdded()) {
            cache.getMeFragment().setTopTabNum(total);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_main;
    }

    @Override
    public SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    protected void initData() {
        if (tokenFailRegisteredFor != getApplication()) {
            tokenFailRegisteredFor = getApplication();
            BroadcastCenter.getInstance().registerReceiver(new TokenFailBroadcast(),
                    "ACTION_TOKEN_FAIL", "ACTION_KICK_OFF", "ACTION_TOKEN_OVERDUE");
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(totalNumReceiver, new IntentFilter("tab_total_num_broadcast;"));
        LocalBroadcastManager.getInstance(this).registerReceiver(avatarReceiver, new IntentFilter("update_avatar;"));
        // the unread total waiting at the start (e.g. after login) comes the way its changes do
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("tab_total_num_broadcast;"));
        StartupHelper.checkPermissions(this);
        getPresenter().checkUpdate();
        getPresenter().skipUpdate();
        getPresenter().startDownload();
        AppStoreApplication.getInstance().connectIm(true);
        openNotification(getIntent());
    }

    /** The one main screen (singleTask) is handed a tapped notification again while it is up. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openNotification(intent);
    }

    /**
     * A tapped notification's "notification_bundle" (NotifyIntentBuilder): notify_sub_type 10001 reply,
     * 10002 notice, 10003 like, 10004 follow opens that tab of the messages; a notice's agreement opens
     * its link.
     */
    private void openNotification(Intent intent) {
        Bundle bundle = intent.getBundleExtra("notification_bundle");
        if (bundle != null && bundle.getInt("notify_type") == 10001) {
            startActivity(new Intent(this, SystemMessageActivity.class)
                    .putExtra("sys_msg_jump_type", bundle.getInt("notify_sub_type") - 10001));
            if (!StringUtils.isEmpty(bundle.getString("notify_sub_agreement"))) {
                VideoUtils.openLink(this, bundle.getString("notify_sub_agreement"));
            }
        }
    }

    @Override
    protected void initWidgets() {
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    private Fragment getTabFragment(int index) {
        FragmentCache cache = FragmentCache.getInstance();
        switch (index) {
            case 1:
                return cache.getMomentFragment();
            case 2:
                return cache.getRankFragment();
            case 3:
                return cache.getDiscoverFragment();
            case 4:
                return cache.getMeFragment();
            default:
                return cache.getRecommendFragment();
        }
    }

    /** Shows the tab's fragment in R.id.container: added the first time, shown after that. */
    private void selectTab(int index) {
        Fragment target = getTabFragment(index);
        if (target != currentFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (target.isAdded()) {
                transaction.show(target);
            } else {
                transaction.add(R.id.container, target);
            }
            transaction.commit();
            currentFragment = target;
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tab = findViewById(TAB_IDS[i]);
            tab.setSelected(i == index);
            tab.setTextColor(ResUtil.getColor(this, i == index ? R.color.color_4697FA : R.color.color_333333));
        }
    }

    /**
     * A finished main screen lets its tabs go, so they leave FragmentCache (as each does when destroyed)
     * and a main screen made after this one is handed new ones rather than ones still added here.
     */
    @Override
    public void finish() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(totalNumReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(avatarReceiver);
        super.onDestroy();
    }

    @Override
    public void hasNewVersion(UpdateResponse updateResponse) {
    }

    @Override
    public void noNewVersion() {
    }
}
