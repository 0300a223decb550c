/*
 * Shows the game ranking home page: a scrollable tab strip with one tab per game platform, and
 * below it that platform's child fragment. On start the platform list is read from a local
 * key-value cache on an IO thread while the presenter fetches it from the server. Either result
 * goes through initViewData, which rebuilds the tabs, selects the first one and stores the list
 * back in the cache. Selecting a tab swaps in a RankLabelFragment kept in a name-keyed map of soft
 * references. An empty view with a retry action covers the page when no platforms are known.
 */
package com.vellevel.appstore.rank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.MsgDotView;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.FragmentCache;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.greendao.model.val.CommonKeyValue;
import com.vellevel.appstore.rank.contract.GameTypeContract;
import com.vellevel.appstore.rank.presenter.RankTypePresenter;
import com.vellevel.appstore.search.activity.SearchActivity;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.ComEmptyViewLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏排行主页
 */
public class RankFragment extends BaseMvpFragment<GameTypeContract.GameTypeView, GameTypeContract.GameTypePresenter> implements GameTypeContract.GameTypeView {
    public static final String TAG = RankFragment.class.getSimpleName();
    private TabLayout tlRank;
    private FrameLayout flRankLabel;
    private ComEmptyViewLayout mEmptyView;//空视图
    private RelativeLayout rlRemind;
    private MsgDotView rtvMsgTip;
    private ImageView mIvMomentSearch;
    /**
     * 平台列表
     */
    private List<GamePlatform> platformList;

    /**
     * Child fragments keyed by platform name; soft references let memory pressure drop a page,
     * after which switchTabFragment builds a new one.
     */
    private Map<String, SoftReference<Fragment>> mapFragment;
    /**
     * The child fragment now shown; replaceFragment compares against it to choose between
     * hide/show and add.
     */
    private Fragment currentFragment;
    /**
     * Subscription of the cache read, kept so a server success or onDestroy can cancel it.
     */
    private Disposable mCacheDisposable;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache read starts first so stored tabs can appear before the network answer; both
        // run in parallel, and a server success cancels a cache read that is still pending.
        readCacheData();
        loadData();
    }

    @Override
    public void getGameTypeListSuc(List<GamePlatform> dataList) {
        // Disposing the cache read here stops a slower disk read from replacing fresh server tabs
        // with stored ones.
        if (mCacheDisposable != null) {
            mCacheDisposable.dispose();
        }
        initViewData(dataList);
    }

    private void initViewData(List<GamePlatform> list) {
        platformList = list;
        if (platformList == null || platformList.isEmpty()) {
            if (this.platformList != null) {
                this.platformList.clear();
            }
        }
        // Tabs are rebuilt only for a non-empty list; with null or empty data the previous tabs
        // stay in the strip.
        if (platformList != null && !platformList.isEmpty()) {
            setTabLayoutData(list);
        }
        // Selecting the first tab goes through the listener set in setListener, which marks its
        // title and shows that platform's fragment.
        TabLayout.Tab tab = tlRank.getTabAt(0);
        if (tab != null) {
            tab.select();
        }
        // Uses the same key that readCacheData looks up. This also runs for an empty or null list,
        // but readCacheData emits only non-empty lists, so such a value never brings up tabs.
        CommonKeyValueCache.getInstance().put("rank_fragment_v5", platformList);
        showNullData();
    }

    private void showNullData() {
        if (mEmptyView != null) {
            // Posted to the view's queue so the update runs on the UI thread after pending work;
            // the lambda reads platformList at that later time.
            mEmptyView.post(() -> {
                // 1 shows the empty view and 0 hides it; for example, a null or empty platform
                // list gives 1 and so VISIBLE.
                int visibleOrGone = 0;
                if (platformList == null || platformList.isEmpty()) {
                    visibleOrGone = 1;
                } else {
                    visibleOrGone = 0;
                }
                boolean netWork = isNetWork();
                // Without network the no-network text and icon are used, otherwise the no-data
                // pair; clicking the view retries the server request.
                mEmptyView.setNoDataAndNetWorkView(!netWork ?
                                getString(R.string.a_8032) : getString(R.string.a_8031),
                        !netWork ? R.drawable.icon_notnetwork : R.drawable.icon_nodata, v -> {
                            loadData();
                        });
                mEmptyView.setVisibility(visibleOrGone == 0 ? View.GONE : View.VISIBLE);
            });
        }
    }

    @Override
    public void getGameTypeListFail() {
        // Only the empty view is updated on failure, so tabs already filled from the cache stay
        // and keep the empty view hidden.
        showNullData();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Nine is only the initial capacity; the map grows if there are more platforms.
        mapFragment = new HashMap<>(9);
        rtvMsgTip = findViewById(R.id.rtv_msg_tip);
        mIvMomentSearch = findViewById(R.id.iv_moment_search);
        rlRemind = findViewById(R.id.rl_remind);
        mEmptyView = findViewById(R.id.emptyView);
        tlRank = findViewById(R.id.tl_rank);
        flRankLabel = findViewById(R.id.fl_rank_label);
        setListener();

        // The unread count comes from preferences under a key built from the current user id; the
        // default 0 hides the badge.
        setRemindRed(PreferenceHelper.getInt(getActivity(), UserSession.getInstance().getUserId() + "tab_total_num;", 0));
    }

    private void setListener() {
        setOnClickListener(mIvMomentSearch, rlRemind);
        // Scrollable mode lets any number of platform tabs share one strip.
        tlRank.setTabMode(TabLayout.MODE_SCROLLABLE);
        tlRank.setTabGravity(TabLayout.GRAVITY_CENTER);
        tlRank.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected scrolls the current platform page to
                // the top.
                goScrollToTopInterface();
            }
        });

        // Removes itself on the first pre-draw and returns true so that frame is still drawn, so
        // it runs only once per registration.
        tlRank.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (tlRank != null) {
                    tlRank.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    public void setTabSelected(TabLayout.Tab tab) {
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                // The holder was attached as the custom view's tag in getRankTypeView; tabs
                // without one are ignored.
                RankTabHolder rankTabHolder = (RankTabHolder) customView.getTag();
                if (rankTabHolder != null) {
                    rankTabHolder.tvName.setSelected(true);
                    switchTabFragment(rankTabHolder.platform);
                }
            }
        }
    }

    /**
     * Reuses the fragment stored for the platform name while its soft reference still holds it,
     * otherwise creates a new RankLabelFragment; two platforms with the same name share one entry
     * and so one page.
     */
    private void switchTabFragment(GamePlatform platform) {
        if (platform != null) {
            String title = platform.getName();
            Fragment fragment = null;
            if (mapFragment.containsKey(title)) {
                SoftReference<Fragment> fragmentSoftReference = mapFragment.get(title);
                if (fragmentSoftReference != null) {
                    fragment = fragmentSoftReference.get();
                }
            }
            if (fragment == null) {
                fragment = RankLabelFragment.newInstance(platform);
            }
            replaceFragment(fragment, title);
        }
    }

    /**
     * Hides the current child and shows or adds the target instead of replacing it, so pages keep
     * their state across tab changes; passing the current fragment does nothing.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        if (currentFragment == null || currentFragment != fragment) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // An already added fragment is only shown again; a new one is added into flRankLabel
            // with the platform name as tag. commitAllowingStateLoss lets the switch run even
            // after the host state was saved, and the switch may then be lost on restore.
            if (currentFragment != null && fragment.isAdded()) {
                fragmentTransaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
            } else {
                if (currentFragment == null) {
                    fragmentTransaction.add(flRankLabel.getId(), fragment, tag).commitAllowingStateLoss();
                } else {
                    fragmentTransaction.hide(currentFragment).add(flRankLabel.getId(), fragment, tag).commitAllowingStateLoss();
                }
            }
            // The map entry and currentFragment are set after every switch, which also refreshes
            // an entry whose referent had been cleared.
            mapFragment.put(tag, new SoftReference<Fragment>(fragment));
            currentFragment = fragment;
        }
    }

    public void setTabUnselected(TabLayout.Tab tab) {
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                RankTabHolder rankTabHolder = (RankTabHolder) customView.getTag();
                if (rankTabHolder != null) {
                    rankTabHolder.tvName.setSelected(false);
                }
            }
        }
    }


    /**
     * Old tabs are removed first so the cache result and the server result don't stack duplicate
     * tabs; null entries get no tab, so tab positions can differ from list positions.
     */
    private void setTabLayoutData(List<GamePlatform> list) {
        tlRank.removeAllTabs();
        int size = list.size();
        synchronized (this) {
            for (int i = 0; i < size; i++) {
                GamePlatform contentListBean = list.get(i);
                if (contentListBean != null) {
                    View tabView = getRankTypeView(contentListBean);
                    tlRank.addTab(tlRank.newTab().setCustomView(tabView));
                }
            }
        }

    }

    /**
     * Builds the custom tab view and links it to its platform through a RankTabHolder tag, which
     * the selection listeners read back.
     */
    private View getRankTypeView(GamePlatform contentListBean) {
        RankTabHolder rankTabHolder = new RankTabHolder();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because TabLayout attaches the custom view itself when the tab
        // is added.
        View layoutView = layoutInflater.inflate(R.layout.rank_title_bar_item, null);
        rankTabHolder.tvName = layoutView.findViewById(R.id.tv_name);
        rankTabHolder.tvName.setText(contentListBean.getName());
        rankTabHolder.tvName.setSelected(false);
        rankTabHolder.platform = contentListBean;
        layoutView.setTag(rankTabHolder);
        return layoutView;
    }

    private void readCacheData() {
        // Reads and parses the stored JSON on an IO thread and delivers it on the main thread;
        // only a non-empty list is emitted, and the stream completes either way.
        Observable.create((ObservableOnSubscribe<List<GamePlatform>>) emitter -> {
            CommonKeyValue commonKeyValue = CommonKeyValueCache.getInstance().findByKey("rank_fragment_v5");
            if (commonKeyValue != null) {
                String value = commonKeyValue.getValue();
                if (!StringUtils.isEmptyOrNullStr(value)) {
                    // Gson needs the TypeToken to know the element type of the generic list.
                    List<GamePlatform> dataList = new Gson().fromJson(value, new TypeToken<List<GamePlatform>>() {
                    }.getType());
                    if (dataList != null && !dataList.isEmpty()) {
                        emitter.onNext(dataList);
                    }
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GamePlatform>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved at once so a server success can cancel this read before it emits.
                        mCacheDisposable = d;
                    }

                    @Override
                    public void onNext(List<GamePlatform> dataList) {
                        initCachedData(dataList);
                    }

                    public void initCachedData(List<GamePlatform> dataList) {
                        if (dataList != null && !dataList.isEmpty()) {
                            initViewData(dataList);
                        }
                    }

                    // Errors, such as stored JSON that Gson can't parse inside create, end the
                    // read without touching the UI; the server request still runs.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadData() {
        // The fragment serves as the lifecycle provider for the request; the result comes back
        // through getGameTypeListSuc or getGameTypeListFail.
        mPresenter.requestGameTypeList(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_moment_search:
                IntentManager.get()
                        .setClass(getActivity(), SearchActivity.class)
                        .startActivity(getActivity());
                break;
            case R.id.rl_remind:
                // System messages open only once the login check calls back.
                StartupHelper.checkLogin(getActivity(), userId -> {
                    Navigator.openSystemMessage(getActivity());
                });
                break;
        }
    }

    /**
     * 0 hides the badge; every other count, -1 included, is handed to show.
     */
    public void setRemindRed(int count) {
        if (count == 0) {
            rtvMsgTip.setVisibility(View.GONE);
        } else if (count == -1) {
            rtvMsgTip.show(count);
        } else {
            rtvMsgTip.show(count);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_rank;
    }


    @Override
    public GameTypeContract.GameTypePresenter createPresenter() {
        return new RankTypePresenter();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending cache read so its callback can't reach this fragment after destroy.
        if (mCacheDisposable != null) {
            mCacheDisposable.dispose();
        }
        super.onDestroy();
        // Removes this fragment from the shared FragmentCache after destruction.
        FragmentCache.getInstance().removeFragment(this);
    }


    /**
     * Forwards a scroll-to-top request to the shown platform page; nothing happens while no
     * RankLabelFragment is shown.
     */
    public void goScrollToTopInterface() {
        if (currentFragment instanceof RankLabelFragment) {
            ((RankLabelFragment) currentFragment).goScrollToTopInterface();
        }
    }

    /**
     * Per-tab data kept in the custom view's tag: the title view to restyle on selection and the
     * platform to open.
     */
    class RankTabHolder {
        TextView tvName;
        GamePlatform platform;
    }
}
