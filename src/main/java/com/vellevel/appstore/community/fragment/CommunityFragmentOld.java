/*
 * Shows a community screen with two parts: a two-column grid of followed games and a tab strip
 * over a pager of per-platform game list pages. On first load it shows the two lists cached under
 * COMMUNITY_M_CACHE_KEY1 and COMMUNITY_M_CACHE_KEY2, read on an IO thread, then asks the presenter
 * to reload the forums while the refresh spinner runs. The fields list and mParentGameList hold
 * the current followed games and platforms; the empty-state view, getParentFollowData and the
 * follow screen launch all read them. The follow-sort preference, the follow screen result and the
 * empty-state retry button all lead back to the same presenter call.
 */
package com.vellevel.appstore.community.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.evmebex.widgets.viewpages.SuperViewPager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.community.adapter.CommunityGameAdapterOld;
import com.vellevel.appstore.community.adapter.CommunityGameListFragmentAdapter;
import com.vellevel.appstore.community.bean.CommunityBean;
import com.vellevel.appstore.community.contract.CommunityContract;
import com.vellevel.appstore.community.presenter.CommunityForumPresenter;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.fragment.MomentFragment;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.greendao.cache.CommonKeyValueCache;
import com.vellevel.appstore.greendao.model.val.CommonKeyValue;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.ComEmptyViewLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragmentOld extends BaseMvpFragment<CommunityContract.ForumView, CommunityContract.ForumPresenter> implements CommunityContract.ForumView {

    /**
     * Set to true just before each presenter reload and reset to false in showError; this class
     * never reads it.
     */
    public boolean mRefresh;

    /**
     * Request code for the follow-game screen, matched again in onActivityResult.
     */
    private static final int FOLLOW_REFRESH = 200;

    private RecyclerView mRvCommunity;
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    private SuperViewPager mVpGame;
    private SlidingTabLayout mSlidingCommunity;
    private CommunityGameListFragmentAdapter mAdapter;
    private AppBarLayout mAppbarLayout;
    private View mLineBottom;
    private TextView mTvbSelectAll;
    private ComEmptyViewLayout mEmptyView;
    private RelativeLayout rlTop;

    /**
     * 子游戏页面的数据
     */
    private String[] titles;

    private CommunityGameAdapterOld mFollowAdapter;

    /**
     * Platforms shown as tabs. They come from the cache or from initViewData and are passed on to
     * the follow screen.
     */
    private List<GamePlatform> mParentGameList;

    /**
     * Followed games shown in the grid; null or empty means the user follows nothing.
     */
    private List<GameEntity> list;

    /**
     * Cache keys for the JSON of the followed game list (KEY1) and the platform list (KEY2),
     * written in initViewData and read back on first load.
     */
    public static final String COMMUNITY_M_CACHE_KEY1 = "community_m_data_1";
    public static final String COMMUNITY_M_CACHE_KEY2 = "community_m_data_2";

    /**
     * 是否刷新我的关注模块
     */
    private boolean isMyFollow;

    /**
     * The argument bundle is empty; it is attached so the fragment always has non-null arguments.
     */
    public static CommunityFragmentOld newInstance() {

        Bundle args = new Bundle();

        CommunityFragmentOld fragment = new CommunityFragmentOld();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        //检测到我的关注排序的刷新
        if (PreferenceHelper.getBoolean(getContext(),"refresh_follow_resort",false)) {
            refreshMyFollowData(false);
            PreferenceHelper.saveBoolean(getContext(),"refresh_follow_resort",false);
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mTvbSelectAll = (TextView) findViewById(R.id.tvb_select_all);
        mRvCommunity = (RecyclerView) findViewById(R.id.rv_community);
        mSwipeRefresh = (EvmeBexSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mEmptyView = (ComEmptyViewLayout) findViewById(R.id.emptyView);
        mVpGame = (SuperViewPager) findViewById(R.id.vp_game);
        mLineBottom = findViewById(R.id.line_bottom);
        mAppbarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mSlidingCommunity = (SlidingTabLayout) findViewById(R.id.sliding_community);

        // The pager adapter uses the child fragment manager, so the tab pages belong to this
        // fragment and initPlatformData can find them through getChildFragmentManager.
        mAdapter = new CommunityGameListFragmentAdapter(getChildFragmentManager());
        mVpGame.setAdapter(mAdapter);
        mVpGame.setCurrentItem(0);

        list = new ArrayList<>();
        mRvCommunity.setHasFixedSize(true);
        mRvCommunity.setLayoutManager(new GridLayoutManager(getContext(), 2));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRvCommunity.getItemAnimator();
        // Change animations are off, so rebinding grid items with setNewData does not make them
        // flicker.
        itemAnimator.setSupportsChangeAnimations(false);
        mFollowAdapter = new CommunityGameAdapterOld(list);
        mRvCommunity.setAdapter(mFollowAdapter);

        setOnClickListener(mTvbSelectAll);

        mSwipeRefresh.setOnRefreshListener(() -> {
            mRefresh = true;
            mPresenter.loadForums();
        });

        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses. For example, if the tab strip's top is 300 and the offset is -300, the strip
        // has reached the top, so the bottom line shows and the parent's top shadow hides.
        mAppbarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            boolean isScrollTop = mSlidingCommunity.getTop() == Math.abs(verticalOffset);
            mLineBottom.setVisibility(isScrollTop ? View.VISIBLE : View.GONE);
            // Pull-to-refresh is allowed only when the bar is fully expanded, so a downward drag
            // on a partly collapsed header expands the bar first instead of starting a refresh.
            mSwipeRefresh.setEnabled(verticalOffset >= 0);
            if (getParentFragment() instanceof MomentFragment) {
                MomentFragment parentFragment = (MomentFragment) getParentFragment();
                parentFragment.showTopShadow(!isScrollTop);
            }
        });
        mSlidingCommunity.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
                // Tapping the tab that is already selected scrolls its page back to the top with
                // an animation.
                goScrollToTopInterfaceAnimation();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Stops all video playback when the fragment becomes invisible, so videos in the pages
            // don't keep playing off screen.
            GSYVideoManager.releaseAllVideos();
        }
    }


    /**
     * 读取本地数据
     */
    private void readCacheData() {
        readFollowCacheData();
        readPlatformCacheData();
        // This runs at once, before either async read has finished. It covers the case where
        // nothing is cached and no onNext ever arrives; each onNext calls showNullData again with
        // the loaded list.
        showNullData();
    }

    /**
     * 读取我的关注本地数据
     */
    private void readFollowCacheData() {
        Observable.create((ObservableOnSubscribe<List<GameEntity>>) emitter -> {
            // Runs on an IO thread. A value is emitted only when a non-empty cached string parses
            // to a non-null list, and the stream always completes.
            CommonKeyValue commonKeyValue = CommonKeyValueCache.getInstance().findByKey(COMMUNITY_M_CACHE_KEY1);
            if (commonKeyValue != null) {
                String tagStr = commonKeyValue.getValue();
                if (!StringUtils.isEmptyOrNullStr(tagStr)) {
                    List<GameEntity> list = new Gson().fromJson(tagStr, new TypeToken<List<GameEntity>>() {
                    }.getType());
                    if (list != null) {
                        emitter.onNext(list);
                    }
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GameEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<GameEntity> videoBeanList) {
                        // Delivered on the main thread. The field is replaced even when the list
                        // is empty, but the adapter is updated only when it has items.
                        CommunityFragmentOld.this.list = videoBeanList;
                        bindFollowData(videoBeanList);
                    }

                    void bindFollowData(List<GameEntity> followList) {
                        if (followList != null && followList.size() > 0) {
                            mFollowAdapter.setNewData(followList);
                        }
                        showNullData();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 读取子游戏本地数据
     */
    private void readPlatformCacheData() {
        Observable.create((ObservableOnSubscribe<List<GamePlatform>>) emitter -> {
            // Same pattern as the follow cache, but for the platform list that builds the tabs.
            CommonKeyValue commonKeyValue = CommonKeyValueCache.getInstance().findByKey(COMMUNITY_M_CACHE_KEY2);
            if (commonKeyValue != null) {
                String tagStr = commonKeyValue.getValue();
                if (!StringUtils.isEmptyOrNullStr(tagStr)) {
                    List<GamePlatform> list = new Gson().fromJson(tagStr, new TypeToken<List<GamePlatform>>() {
                    }.getType());
                    if (list != null) {
                        emitter.onNext(list);
                    }
                }
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GamePlatform>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<GamePlatform> videoBeanList) {
                        // Stores the platforms first, so the follow screen and showNullData can
                        // see them even if the list turns out empty.
                        mParentGameList = videoBeanList;
                        bindPlatformData(videoBeanList);
                    }

                    void bindPlatformData(List<GamePlatform> platformList) {
                        if (platformList != null && platformList.size() > 0) {
                            initPlatformData(platformList);
                        }
                        showNullData();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        // Cached data is shown first so the screen isn't blank, then the network load starts and
        // its result can replace it.
        readCacheData();
        loadData();
    }

    @Override
    public void showLoading() {
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Queued on the refresh layout's message queue, so the spinner is switched on after the
        // view has been attached and laid out.
        mSwipeRefresh.post(() -> {
            mRefresh = true;
            mSwipeRefresh.setRefreshing(true);
            mPresenter.loadForums();
        });
    }

    /**
     * Pass true to make the next initViewData update only the followed grid and keep the platform
     * tabs; every call in this class passes false.
     */
    public void refreshMyFollowData(boolean isMyFollow) {
        mRefresh = true;
        this.isMyFollow = isMyFollow;
        mPresenter.loadForums();
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_community_old;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvb_select_all://关注游戏
                // The current platform list is passed to the follow screen, and its result comes
                // back under FOLLOW_REFRESH.
                Navigator.openFollowCommunityForResult(getActivity(), this, mParentGameList, FOLLOW_REFRESH);
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(String msg) {
        // Clears both flags so that a failed request does not leave a follow-only refresh pending
        // for the next load.
        mRefresh = false;
        isMyFollow = false;
        hideSwipeRefresh();
        ToastUtil.showShortToastWithContext(getContext(), msg);
    }

    @Override
    public CommunityForumPresenter createPresenter() {
        return new CommunityForumPresenter();
    }

    @Override
    public void returnCommunityForumList(CommunityBean communityBean) {
        // Stops the spinner and recomputes the empty state from the lists already held; the bean
        // is not read here.
        hideSwipeRefresh();
        showNullData();
    }

    @Override
    public void reqCommunityForumResortList(ArrayList<GameDetail> list) {
    }

    /**
     * 设置游戏数据
     **/
    private void initViewData(List<GameEntity> followList, List<GamePlatform> parentGameList) {
        this.list = followList;
        this.mParentGameList = parentGameList;
        // Saves both lists under the keys that readFollowCacheData and readPlatformCacheData read,
        // so the next cold start shows this data.
        CommonKeyValueCache.getInstance().put(COMMUNITY_M_CACHE_KEY1, followList);
        CommonKeyValueCache.getInstance().put(COMMUNITY_M_CACHE_KEY2, parentGameList);
        mFollowAdapter.setNewData(this.list);
        // The header row above the grid is hidden when there are no followed games.
        rlTop.setVisibility(this.list == null || this.list.size() == 0 ? View.GONE : View.VISIBLE);
        if (isMyFollow) {
            // A follow-only refresh skips rebuilding the tabs and clears the flag, so the next
            // load does a full update again.
            isMyFollow = false;
        } else {
            initPlatformData(parentGameList);
        }
    }

    /**
     * 设置子游戏数据
     */
    private void initPlatformData(List<GamePlatform> parentGameList) {
        if (parentGameList != null && parentGameList.size() > 0) {
            int length = parentGameList.size();
            // For example, platforms named A, B and C give titles {A, B, C}, and the pager count
            // is set to 3 before the tab strip is bound to the pager.
            titles = new String[length];
            for (int i = 0; i < parentGameList.size(); i++) {
                String name = parentGameList.get(i).getName();
                titles[i] = name;
            }
            mAdapter.setParentGameList(parentGameList);
            mAdapter.setCount(titles.length);
            if (titles != null && titles.length > 0 && titles.length == parentGameList.size()) {
                mSlidingCommunity.setViewPager(mVpGame, titles);
                TextView textView = mSlidingCommunity.getTitleView(0);
                if (textView != null) {
                    // The first tab's title is drawn in bold because page 0 is selected when the
                    // pager is set up.
                    textView.getPaint().setFakeBoldText(true);
                }
            }
        }
        // This runs even when the platform list is empty. It refreshes only the child fragment
        // whose index in the fragment manager's list equals the pager's current item, so it
        // assumes that list is in the same order as the pager pages.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (((mVpGame.getCurrentItem() == i) && (fragment instanceof CommunityGameListFragment))) {
                    CommunityGameListFragment childFragment = (CommunityGameListFragment) fragment;
                    childFragment.onRefreshData();
                }
            }
        }
    }

    /**
     * @return 我的关注是否没有数据
     */
    public boolean getParentFollowData() {
        // True when the followed list is null or empty.
        return list == null || list.size() == 0;
    }

    /**
     * 结束刷新
     */
    private void hideSwipeRefresh() {
        // Null-checked so that callers such as showError can run before initWidgets has bound the
        // view.
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private void showNullData() {
        if (mEmptyView != null) {
            // Posted so the lists are read when the runnable runs, after any pending cache or load
            // results have been set. The empty view shows only when both the followed list and the
            // platform list are empty.
            mEmptyView.post(() -> {
                boolean isNull = (list == null || list.size() == 0)
                        && (mParentGameList == null || mParentGameList.size() == 0);
                boolean isNetWork = isNetWork();
                // Connectivity decides which text and icon are shown, one pair for no network and
                // one for no data; either way, tapping the view runs loadData again.
                mEmptyView.setNoDataAndNetWorkView(!isNetWork ? getString(R.string.a_8032) : getString(R.string.a_8031), !isNetWork ? R.drawable.icon_notnetwork : R.drawable.icon_nodata, v -> {
                    //重新加载
                    loadData();
                });
                mEmptyView.setVisibility(isNull ? View.VISIBLE : View.GONE);
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FOLLOW_REFRESH://关注游戏刷新结果
                    // Reloads only when the follow screen returned OK and set the
                    // refresh_follow_resort extra to true. It passes false, so the tabs are
                    // rebuilt as well.
                    if (data != null&&data.getBooleanExtra("refresh_follow_resort",false)) {
                        refreshMyFollowData(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void goScrollToTopInterface() {
        if (mVpGame != null && mAdapter != null) {
            int pos = mVpGame.getCurrentItem();
            Fragment fragment = mAdapter.getItem(pos);
            if (fragment instanceof CommunityGameListFragment) {
                // Expands the app bar before scrolling the current page to the top, so the header
                // and tabs come back into view as well.
                mAppbarLayout.setExpanded(true);
                ((CommunityGameListFragment) fragment).goScrollToTopInterface();
            }
        }
    }

    /**
     * Unlike goScrollToTopInterface, this leaves the app bar as it is and only asks the current
     * page to scroll to the top with an animation.
     */
    public void goScrollToTopInterfaceAnimation() {
        if (mVpGame != null && mAdapter != null) {
            int pos = mVpGame.getCurrentItem();
            Fragment fragment = mAdapter.getItem(pos);
            if (fragment instanceof CommunityGameListFragment) {
                ((CommunityGameListFragment) fragment).goScrollToTopInterfaceAnimation();
            }
        }
    }
}
