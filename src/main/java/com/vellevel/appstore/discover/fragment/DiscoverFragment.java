/*
 * Shows the discover home screen: a banner carousel above one tab per game platform, whose pages
 * are child fragments in a pager that cannot be swiped. During widget setup it first shows banners
 * and platforms from the key-value cache, which are read on an I/O thread and applied on the main
 * thread. Once the view is created it asks the presenter for fresh data. The presenter answers
 * through returnDiscoverHome or showError, and fresh data sets mHomeLoaded so that cache results
 * arriving later are dropped. Pull-to-refresh, a local "game_list_update" broadcast and the empty
 * view's retry all start the same load.
 */
package com.vellevel.appstore.discover.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.MsgDotView;
import com.evmebex.widgets.banner.ConvenientBanner;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.evmebex.widgets.viewpages.NoScrollViewViewPager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.bean.BannerEntity;
import com.vellevel.appstore.common.FragmentCache;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.discover.bean.DiscoverHomeBean;
import com.vellevel.appstore.discover.bean.TagListBean;
import com.vellevel.appstore.discover.contract.DiscoverHomeContract;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.discover.presenter.DiscoverHomePresenterImpl;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.greendao.model.val.CommonKeyValue;
import com.vellevel.appstore.moment.adapter.BannerImageHolder;
import com.vellevel.appstore.moment.adapter.DiscoverAdapter;
import com.vellevel.appstore.search.activity.SearchActivity;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.widgets.ComEmptyViewLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseMvpFragment<DiscoverHomeContract.DiscoverHomeView, DiscoverHomeContract.DiscoverHomePresenter> implements DiscoverHomeContract.DiscoverHomeView {
    public static final String TAG = DiscoverFragment.class.getSimpleName();
    /**
     * Cache keys: banners are stored under KEY1, platforms under KEY2 and the tag list under KEY3;
     * this class reads back only the first two.
     */
    private static final String DISCOVER_CACHE_KEY1 = "discover_1";
    private static final String DISCOVER_CACHE_KEY2 = "discover_2";
    public static final String DISCOVER_CACHE_KEY3 = "discover_3";
    /**
     * Interval handed to the banner's startTurning.
     */
    private static final int TIME = 3000;
    private ConvenientBanner mCbanner;
    private List<BannerEntity> mBanners;
    private SlidingTabLayout mSlidingDiscover;
    //下拉刷新
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    private ComEmptyViewLayout mEmptyView;
    private AppBarLayout mAppbarLayout;
    private String[] titles;
    private NoScrollViewViewPager mVpList;
    private DiscoverAdapter mAdapter;
    private MsgDotView rtvMsgTip;
    private ImageView mIvMomentSearch;
    private RelativeLayout rlRemind;
    private View mLineBottom;
    private List<GamePlatform> platformList;
    /**
     * Never reassigned in this class, so every loadDiscoverHome call here passes this initial
     * value.
     */
    private String platformId = "";
    private TextView tvDiscover;
    private ImageView ivTopShadow;
    private DiscoverReceiver broadcastReceiver;
    /**
     * Holds the child page most recently looked up by the two scroll-to-top methods.
     */
    private Fragment fragment;
    /**
     * Set on the main thread once server data is shown, so a later cache result is not rendered.
     */
    private boolean mHomeLoaded;


    @Override
    public int getResourceId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives for the
        // whole fragment lifecycle, not just while the view exists.
        registerBroadcast();
    }


    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Reset on each widget setup so that the cache reads started below can render until server
        // data arrives.
        mHomeLoaded = false;
        mBanners = new ArrayList<>();
        rtvMsgTip = (MsgDotView) findViewById(R.id.rtv_msg_tip);
        mIvMomentSearch = (ImageView) findViewById(R.id.iv_moment_search);
        rlRemind = (RelativeLayout) findViewById(R.id.rl_remind);
        mSlidingDiscover = (SlidingTabLayout) findViewById(R.id.sliding_discover);
        mSwipeRefresh = (EvmeBexSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mEmptyView = (ComEmptyViewLayout) findViewById(R.id.emptyView);
        mCbanner = (ConvenientBanner) findViewById(R.id.cb);
        mVpList = (NoScrollViewViewPager) findViewById(R.id.vp_list);
        mLineBottom = findViewById(R.id.line_bottom);
        mAppbarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        ivTopShadow = (ImageView) findViewById(R.id.iv_top_shadow);
        tvDiscover = (TextView) findViewById(R.id.tv_discover);
        // Clicks on these three views are routed to onClick below.
        setOnClickListener(mIvMomentSearch, rlRemind, tvDiscover);
        mAdapter = new DiscoverAdapter(getChildFragmentManager());
        mVpList.setAdapter(mAdapter);
        // Reloads the home data. It also refreshes only the child fragment that the adapter
        // holds for the pager's current item.
        mSwipeRefresh.setOnRefreshListener(() -> {
            mPresenter.loadDiscoverHome(platformId);
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                // With no pages yet, current stays null and no child is refreshed; only the home
                // reload runs.
                Fragment current = mAdapter.getCount() > 0 ? mAdapter.getItem(mVpList.getCurrentItem()) : null;
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment == current && fragment instanceof DiscoverGameListFragment) {
                        ((DiscoverGameListFragment) fragment).onRefreshData();
                    }
                }
            }
        });
        //禁止滑动切换页面
        mVpList.setNoScroll(true);
        //滚动监听,，滑动到某一位置，下拉刷新不可用
        mAppbarLayout.addOnOffsetChangedListener((appBarLayout, i) -> {
            // The app bar offset is 0 when fully expanded and negative while collapsing, so
            // pull-to-refresh works only at full expansion.
            mSwipeRefresh.setEnabled(i >= 0);
            // True when the collapsed distance equals the tab strip's top, for example top 200 and
            // offset -200, meaning the tabs are pinned at the top; the divider then shows and the
            // shadow hides.
            boolean scrollTo = mSlidingDiscover.getTop() == Math.abs(i);
            mLineBottom.setVisibility(scrollTo ? View.VISIBLE : View.GONE);
            ivTopShadow.setVisibility(scrollTo ? View.GONE : View.VISIBLE);
            mSwipeRefresh.setEnabled(!(i < 0));
        });


        readCacheData();
        // The count is stored per user, with the key built from the user id plus a fixed suffix;
        // it defaults to 0, which hides the badge.
        int num = PreferenceHelper.getInt(getActivity(), UserSession.getInstance().getUserId() + "tab_total_num;", 0);
        setRemindRed(num);
        mSlidingDiscover.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
                // Reselecting the current tab scrolls its list to the top without expanding the
                // app bar.
                goListFragmentScrollToTopInterface();
            }
        });
    }

    /**
     * 读取缓存数据
     */
    private void readCacheData() {
        readBannerCacheData();
        readPlatformCacheData();
        // At this point mBanners is empty and platformList is null, so the posted check may show
        // the empty view until a cache handler or server data calls it again.
        showNullData();
    }

    /**
     * 获取缓存banner
     */
    private void readBannerCacheData() {
        Observable.create((ObservableOnSubscribe<List<BannerEntity>>) emitter -> {
            // Runs on the I/O thread and emits only when the stored JSON is non-empty and parses
            // to a non-null list; it always completes, and a parse exception goes to onError,
            // which ignores it.
            CommonKeyValue commonKeyValue = CommonKeyValueCache.getInstance().findByKey(DiscoverFragment.DISCOVER_CACHE_KEY1);
            if (commonKeyValue != null) {
                String json = commonKeyValue.getValue();
                if (!StringUtils.isEmptyOrNullStr(json)) {
                    List<BannerEntity> caches = new Gson().fromJson(json, new TypeToken<List<BannerEntity>>() {
                    }.getType());
                    if (caches != null) {
                        // mBanners is replaced on the main thread when the list arrives there.
                        emitter.onNext(caches);
                    }
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<BannerEntity>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(List<BannerEntity> list) {
                handleBannerCache(list);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            public void handleBannerCache(List<BannerEntity> list) {
                // Runs on the main thread, the same thread that sets mHomeLoaded, so a server
                // result that is already shown is never overwritten by older cached banners.
                if (mHomeLoaded) {
                    return;
                }
                mBanners = list;
                if (list != null && list.size() > 0) {
                    initBanner(list);
                }
                showNullData();
            }
        });
    }

    /**
     * 获取平台缓存数据
     */
    private void readPlatformCacheData() {
        Observable.create((ObservableOnSubscribe<List<GamePlatform>>) emitter -> {
            // Same pattern as the banner read, but for the platform list under KEY2.
            CommonKeyValue commonKeyValue = CommonKeyValueCache.getInstance().findByKey(DISCOVER_CACHE_KEY2);
            if (commonKeyValue != null) {
                String json = commonKeyValue.getValue();
                if (!StringUtils.isEmptyOrNullStr(json)) {
                    List<GamePlatform> caches = new Gson().fromJson(json, new TypeToken<List<GamePlatform>>() {
                    }.getType());
                    if (caches != null) {
                        emitter.onNext(caches);
                    }
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<GamePlatform>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(List<GamePlatform> list) {
                handlePlatformCache(list);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            public void handlePlatformCache(List<GamePlatform> list) {
                if (mHomeLoaded) {
                    return;
                }
                if (list != null && list.size() > 0) {
                    // initPlatform also writes this list back to the cache under the same key.
                    initPlatform(list);
                }
                showNullData();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted to the view's queue so that the spinner and the first load start after the
        // current view setup work has run.
        mSwipeRefresh.post(() -> {
            mSwipeRefresh.setRefreshing(true);
            mPresenter.loadDiscoverHome(platformId);
        });
    }

    @Override
    public void showLoading() {

    }

    private void initBanner(final List<BannerEntity> banner) {
        if (banner != null) {
            // The click handler looks up the banner by page position in the list captured here,
            // and passes its link plus a source label to VideoUtils.
            mCbanner.setPages(() -> new BannerImageHolder(), banner).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPageIndicatorBottom(15).setOnItemClickListener(position -> {
                if (banner != null && banner.size() > 0) {
                    BannerEntity bannerEntity = banner.get(position);
                    VideoUtils.handleLink(getContext(), bannerEntity.getLink(), "发现屏的banner");
                }
            });
            // Looping, manual paging and the indicator are enabled only with two or more banners,
            // so a single banner stays still.
            boolean canLoop = banner.size() > 1 ? true : false;
            mCbanner.setCanLoop(canLoop);
            mCbanner.setManualPageable(canLoop);
            mCbanner.setPointViewVisible(canLoop);
            mCbanner.startTurning(TIME);
        }
        showNullData();
    }

    private void showNullData() {
        if (mEmptyView != null) {
            mEmptyView.post(() -> {
                // The empty view shows only when both banners and platforms are null or empty. The
                // text and icon depend on network state, and tapping retry reloads the home data.
                final boolean isempty = ((mBanners == null || mBanners.size() == 0) && (platformList == null || platformList.size() == 0)) ? true : false;
                boolean netWork = isNetWork();
                mEmptyView.setNoDataAndNetWorkView(!netWork ? getString(R.string.a_8032) : getString(R.string.a_8031), !netWork ? R.drawable.icon_notnetwork : R.drawable.icon_nodata, view -> mPresenter.loadDiscoverHome(platformId));
                mEmptyView.setVisibility(isempty ? View.VISIBLE : View.GONE);
            });
        }
    }

    @Override
    public DiscoverHomePresenterImpl createPresenter() {
        return new DiscoverHomePresenterImpl();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_moment_search:
                IntentManager.get().setClass(getActivity(), SearchActivity.class)
                        .startActivity(getActivity());
                break;
            case R.id.rl_remind://发现右侧消息通知
                StartupHelper.checkLogin(getActivity(), args -> Navigator.openSystemMessage(getActivity()));
                break;
            case R.id.tv_discover:
                goScrollToTopInterface();
                break;
        }
    }

    public void setRemindRed(int num) {
        // Zero hides the badge; any other value, -1 included, is passed to show.
        if (num == 0) {
            rtvMsgTip.setVisibility(View.GONE);
        } else if (num == -1) {
            rtvMsgTip.show(num);
        } else {
            rtvMsgTip.show(num);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
        // Removes this instance from the shared fragment cache so it is not held after
        // destruction.
        FragmentCache.getInstance().removeFragment(this);
    }

    @Override
    public void returnDiscoverHome(DiscoverHomeBean dto) {
        // The spinner is hidden even when dto is null, in which case whatever the cache already
        // rendered stays on screen.
        hideSwipeRefresh();
        if (dto != null) {
            initViewData(dto.getBanner(), dto.getPlatformList(), dto.getTagList());
        }
    }

    /**
     * 有网初始条件
     */
    private void initViewData(List<BannerEntity> banner, List<GamePlatform> platformList, TagListBean tagListBean) {
        // Set first so that cache results still queued on the main thread are discarded by their
        // handlers.
        mHomeLoaded = true;
        mBanners = banner;
        //保存到缓存
        CommonKeyValueCache.getInstance().put(DISCOVER_CACHE_KEY1, mBanners);
        CommonKeyValueCache.getInstance().put(DISCOVER_CACHE_KEY3, tagListBean);
        if (mBanners != null && mBanners.size() > 0) {
            mCbanner.setVisibility(View.VISIBLE);
            initBanner(mBanners);
        } else {
            // With no banners the carousel is hidden, but platforms are still applied below.
            mCbanner.setVisibility(View.GONE);
        }
        initPlatform(platformList);
    }

    /**
     * 设置平台数据
     */
    private void initPlatform(List<GamePlatform> platformList) {
        // The list is stored before it is cached, so showNullData and the scroll-to-top check see
        // the latest value.
        this.platformList = platformList;
        //保存到缓存
        CommonKeyValueCache.getInstance().put(DISCOVER_CACHE_KEY2, this.platformList);
        if ((platformList == null || platformList.size() == 0) && (this.platformList != null)) {
            this.platformList.clear();
        }

        if (this.platformList != null && this.platformList.size() > 0) {
            // One tab title per platform, taken from each platform's name in list order.
            titles = new String[this.platformList.size()];

            //构造标题栏
            for (int i = 0; i < this.platformList.size(); i++) {
                GamePlatform gamePlatform = this.platformList.get(i);
                titles[i] = gamePlatform.getName();
            }

            if (titles != null && titles.length > 0 && titles.length == this.platformList.size()) {
                // The adapter gets the platform list and page count before the tab strip is
                // attached, so the strip is bound to a pager that already has titles.length pages.
                mAdapter.setParentGameList(this.platformList);
                mAdapter.setCount(titles.length);
                mSlidingDiscover.setViewPager(mVpList, titles);
            }
        }
        showNullData();
    }

    private void hideSwipeRefresh() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showError(String msg) {
        // Errors only stop the spinner; cached or previously loaded content remains visible.
        hideSwipeRefresh();//错误或数据加载完成，隐藏掉下拉刷新的进度条
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("game_list_update");
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new DiscoverReceiver();
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        mLocalBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 游戏列表有更新
     */
    private class DiscoverReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("game_list_update".equals(action)) {
                // The presenter may not exist yet if a broadcast arrives before it is created, so
                // the reload is skipped in that case.
                if (mPresenter != null) {
                    mPresenter.loadDiscoverHome(platformId);
                }
            }
        }
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Releases the receiver created in registerBroadcast; this must run with the same
        // broadcastReceiver instance that was registered.
        mLocalBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    public void goScrollToTopInterface() {
        if (mVpList != null && mAdapter != null) {
            int currentItem = mVpList.getCurrentItem();
            // Unlike the tab-reselect path, this one also expands the app bar before the child
            // page scrolls its list to the top.
            fragment = mAdapter.getItem(currentItem);
            if (fragment instanceof DiscoverGameListFragment) {
                mAppbarLayout.setExpanded(true);
                ((DiscoverGameListFragment) fragment).goScrollToTopInterface();
            }
        }
    }

    private void goListFragmentScrollToTopInterface() {
        // Does nothing until at least one platform tab exists.
        if (platformList != null && !platformList.isEmpty() && mVpList != null && mAdapter != null) {
            int currentItem = mVpList.getCurrentItem();
            fragment = mAdapter.getItem(currentItem);
            if (fragment instanceof DiscoverGameListFragment) {
                ((DiscoverGameListFragment) fragment).goScrollToTopInterface();
            }
        }
    }

}
