/*
 * Hosts two tabs in a view pager, a download list and an update list, opening on the tab given by
 * the intent's "type" extra, and keeps a badge on the first tab showing how many records the
 * download cache holds. initNum reads the cache through RxUtils.io and sets or hides the badge; it
 * runs on every onResume and whenever a local "DOWNLOAD_FILE_UPDATE_NUM" broadcast arrives.
 * onResume also sends that broadcast, so this screen and any other registered receiver refresh
 * their counts. The receiver is registered in initWidgets and removed in onDestroy. Tapping the
 * title or reselecting a tab asks the current page's fragment to scroll to top.
 */
package com.vellevel.appstore.download.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.RxUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.evmebex.widgets.viewpages.SuperViewPager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.fragment.DownLoadGameFragment;
import com.vellevel.appstore.download.fragment.UpdateGameFragment;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.greendao.cache.DownloadGameCache;
import com.vellevel.appstore.settings.activity.DownloadSettingActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ Description  游戏下载
 */

public class DownloadGameActivity extends BaseMvpActivity implements SlidingTabLayout.OnTabSelectListener {
    private TitleBarWhite titleBarWhite;
    private SlidingTabLayout gameTabLayout;
    private SuperViewPager gameViewPager;
    private TabPagerAdapter mAdapter;
    /**
     * Tab index to open: 0 is the download list and 1 the update list, matching
     * TabPagerAdapter.getItem.
     */
    private int type;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Source of the badge count read in initNum.
     */
    DownloadGameCache downloadGameBeanManager = DownloadGameCacheHolder.getDownloadGameCache();
    private DownloadNumReceiver broadcastReceiver;

    @Override
    protected void initWidgets() {
        super.initWidgets();
        type = getIntent().getIntExtra("type", 0);
        titleBarWhite = findViewById(R.id.title_bar_white);
        titleBarWhite.setTitleBarWithLeftImage(getString(R.string.a_5027), () -> {
            finish();
            return true;
        });
        titleBarWhite.setLineVisibility(View.GONE);
        titleBarWhite.setRightText(getString(R.string.a_5105));
        gameTabLayout = findViewById(R.id.gameTabLayout);
        gameViewPager = findViewById(R.id.gameViewPager);
        mAdapter = new TabPagerAdapter(getSupportFragmentManager());
        gameViewPager.setAdapter(mAdapter);
        // Title order must match the adapter positions: the first title sits over the download
        // fragment and the second over the update fragment.
        gameTabLayout.setViewPager(gameViewPager, new String[]{
                getString(R.string.a_5025), getString(R.string.a_5026)});
        gameViewPager.setCurrentItem(type);
        gameTabLayout.setOnTabSelectListener(this);
        registerBroadcast();
        // Right-hand title text opens the download settings screen.
        titleBarWhite.setRightTextOnClickListener(view ->
                startActivity(new Intent(this, DownloadSettingActivity.class)));
        titleBarWhite.getTitleTV().setOnClickListener((view) -> goScrollToTopInterfaceAnimation());
        // This listener replaces the one set above; tab selection does nothing and reselecting a
        // tab scrolls its page to the top.
        gameTabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {
                goScrollToTopInterfaceAnimation();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initNum();
        // LocalBroadcastManager keeps one instance per application, so sending through the
        // application context reaches the receiver registered with this activity.
        LocalBroadcastManager.getInstance(AppStoreApplication.getInstance()).sendBroadcast(new Intent("DOWNLOAD_FILE_UPDATE_NUM"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    public void initNum() {
        // doSth queries the cache, getDefault supplies an empty list, and onNext hands the result
        // to updateBadge.
        RxUtils.io(this, new RxUtils.RxSimpleTask() {
            @Override
            public Object doSth(Object[] params) {
                return queryDownloadBeans(params);
            }

            @Override
            public Object getDefault() {
                return emptyDownloadBeans();
            }

            @Override
            public void onNext(Object o) {
                updateBadge((List<DownloadGameBean>) o);
            }

            public List<DownloadGameBean> queryDownloadBeans(Object... params) {
                List<DownloadGameBean> downloadGameBeans = downloadGameBeanManager.getDownloadList();
                // A null from the cache becomes an empty list, which hides the badge.
                return downloadGameBeans == null ? emptyDownloadBeans() : downloadGameBeans;
            }

            public List<DownloadGameBean> emptyDownloadBeans() {
                return new ArrayList<>();
            }

            public void updateBadge(List<DownloadGameBean> downloadGameBeans) {
                // For example, 3 cached records show 3 on tab 0, and an empty list removes the
                // badge.
                if (downloadGameBeans != null && downloadGameBeans.size() > 0) {
                    gameTabLayout.showMsg(0, downloadGameBeans.size());
                } else {
                    gameTabLayout.hideMsg(0);
                }
            }
        });
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation), true);
    }


    private class DownloadNumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored; only the count broadcast triggers a recount.
            if ("DOWNLOAD_FILE_UPDATE_NUM".equals(intent.getAction())) {
                initNum();
            }
        }
    }

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_download_game;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_NUM");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastReceiver = new DownloadNumReceiver();
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        // Skips unregistering when registerBroadcast never ran.
        if (null != localBroadcastManager) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    public void goScrollToTopInterfaceAnimation() {
        // getItem returns the cached fragment for the visible position, or builds a new one, and
        // the call is sent according to its class.
        int pos = gameViewPager.getCurrentItem();
        Fragment fragment = mAdapter.getItem(pos);
        if (fragment instanceof DownLoadGameFragment) {
            ((DownLoadGameFragment) fragment).goScrollToTopInterfaceAnimation();
        } else if (fragment instanceof UpdateGameFragment) {
            ((UpdateGameFragment) fragment).goScrollToTopInterfaceAnimation();
        }
    }

    static class TabPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Soft references keyed by position, so repeated getItem calls return the same fragment
         * while it is still reachable; once cleared, a new one is built and stored again.
         */
        private Map<Integer, SoftReference<Fragment>> fragmentCache = new HashMap<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (fragmentCache.containsKey(position)) {
                SoftReference<Fragment> cachedFragment = fragmentCache.get(position);
                if (cachedFragment != null) {
                    fragment = cachedFragment.get();
                }
            }
            if (fragment == null) {
                switch (position) {
                    // Position 0 is the download fragment and 1 the update fragment; any other
                    // position leaves the fragment null.
                    case 0:
                        fragment = DownLoadGameFragment.newInstance(0);
                        break;
                    case 1:
                        fragment = UpdateGameFragment.newInstance(1);
                        break;
                }
                fragmentCache.put(position, new SoftReference<Fragment>(fragment));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two tabs, matching the two titles given to the tab layout.
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
