/*
 * Hosts a tabbed pager of a user's game pages, one tab per GamePlatform the presenter returns.
 * onViewCreated starts the load through requestPlayedGames, and getTypeListSuc passes non-empty
 * results to setData, which builds the tab titles from the platform names and hands the platforms
 * and the page count to UserInfoPlayGamesViewPageAdapter. isFirst marks that first load: only then
 * does being offline show the local empty layout, and the first call to onRefreshChildData skips
 * refreshing the child pages. Scroll-to-top calls are forwarded to whichever child page is
 * current, and the pager's height is derived from the screen height.
 */
package com.vellevel.appstore.me.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.evmebex.widgets.viewpages.SuperViewPager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.me.activity.UserInfoActivity;
import com.vellevel.appstore.me.adapter.UserInfoPlayGamesViewPageAdapter;
import com.vellevel.appstore.me.contract.ProfileContract;
import com.vellevel.appstore.me.presenter.UserGamesPresenter;
import com.vellevel.appstore.widgets.ComSmallEmptyViewLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserInfoPlayGamesParentFragment extends BaseMvpFragment<ProfileContract.PlayedGameView, ProfileContract.PlayedGamePresenter> implements ProfileContract.PlayedGameView {
    private String userId;
    private ComSmallEmptyViewLayout specialEmptylayout;
    private SuperViewPager mVpList;
    private SlidingTabLayout mSlidingDiscover;
    private String[] titles;
    private List<GamePlatform> platformList;
    private UserInfoPlayGamesViewPageAdapter viewPageAdapter;
    /**
     * Holds the child page most recently refreshed by onRefreshChildData.
     */
    private WeakReference<Fragment> fragmentWeakReference;
    /**
     * Last position passed to onTabSelect.
     */
    private int index;
    /**
     * True from onViewCreated until the first setData has passed through onRefreshChildData.
     */
    private boolean isFirst;

    @Override
    public int getResourceId() {
        return R.layout.fragment_user_info_play_games;
    }

    public static UserInfoPlayGamesParentFragment newInstance(String userId) {
        Bundle args = new Bundle();
        // Uses the same key string as the TO_USER_ID constants of the child fragments.
        args.putString("to_user_id", userId);
        UserInfoPlayGamesParentFragment fragment = new UserInfoPlayGamesParentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initView();
    }

    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("to_user_id");
        }
        mSlidingDiscover = findViewById(R.id.sliding_discover);
        specialEmptylayout = findViewById(R.id.special_empty_layout);
        mVpList = findViewById(R.id.vp_list);
        // Child pages are created by this adapter through the child fragment manager and receive
        // the same user id.
        viewPageAdapter = new UserInfoPlayGamesViewPageAdapter(getChildFragmentManager(), userId);
        mVpList.setAdapter(viewPageAdapter);
        // Keeps up to two pages on each side of the current one alive instead of destroying them
        // on swipe.
        mVpList.setOffscreenPageLimit(2);
        mVpList.setCurrentItem(0);
        mSlidingDiscover.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Remembers the tapped tab.
                index = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The pager is first bound without titles; setData binds it again with the platform names
        // once they arrive.
        mSlidingDiscover.setViewPager(mVpList);
        setViewPageHeight();
    }

    private void setViewPageHeight() {
        // Pager height is the screen height minus the title bar, two avatar-size dimensions and
        // the status bar, e.g. 1920 − 150 − 165 − 165 − 72 = 1368 px.
        int statusBarHeight = DeviceUtils.getStatusBarHeight(AppStoreApplication.appContext);
        int vpHeight = DeviceUtils.getScreenHeight(AppStoreApplication.getInstance())
                - ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_title_height_white)
                - ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_avatar_size55)
                - ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_avatar_size55)
                - statusBarHeight;
        // The cast requires the pager's parent in the layout to be a LinearLayout; any other
        // parent would throw a ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                mVpList.getLayoutParams();
        params.height = vpHeight;
        mVpList.setLayoutParams(params);
    }

    private void setData(List<GamePlatform> data) {
        // Undoes showEmpty, bringing the tabs and pager back.
        specialEmptylayout.setVisibility(View.GONE);
        mSlidingDiscover.setVisibility(View.VISIBLE);
        mVpList.setVisibility(View.VISIBLE);
        platformList = data;
        // A null list becomes empty, which yields zero titles, so the guard below leaves the
        // adapter and tabs unchanged.
        if (platformList == null) {
            platformList = new ArrayList<>();
        }
        titles = new String[platformList.size()];
        for (int i = 0; i < platformList.size(); i++) {
            GamePlatform platformItem = platformList.get(i);
            titles[i] = platformItem.getName();
        }
        // Tabs and page count are updated together so that each page has exactly one title.
        if (titles != null && titles.length > 0 && titles.length == platformList.size()) {
            viewPageAdapter.setParentGameList(platformList);
            viewPageAdapter.setCount(titles.length);
            mSlidingDiscover.setViewPager(mVpList, titles);
        }
        onRefreshChildData();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public ProfileContract.PlayedGamePresenter createPresenter() {
        return new UserGamesPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the first request so both onRefreshData and onRefreshChildData treat this
        // load as the first one.
        isFirst = true;
        onRefreshData();
    }

    public void onRefreshData() {
        // The offline check applies only to the first load; later refreshes go to the presenter
        // even without a network.
        if (isFirst && !DeviceUtils.isNetWorkConnected(AppStoreApplication.getInstance())) {
            showEmpty();
            // Still stops the host's refresh indicator, since no request will answer and do it.
            closeRefresh();
        } else {
            if (mPresenter != null)
                mPresenter.requestPlayedGames();
        }
    }

    /**
     * On first data, the child pages load themselves through onFirstLoaded, so they are skipped.
     * Later refreshes reload only the page that is showing.
     */
    public void onRefreshChildData() {
        if (isFirst) {
            isFirst = false;
        } else {
            Fragment fragment = viewPageAdapter.getItem(mVpList.getCurrentItem());
            fragmentWeakReference = new WeakReference<>(fragment);
            if (fragmentWeakReference.get() != null && fragment instanceof UserInfoPlayGamesFragment) {
                ((UserInfoPlayGamesFragment) fragmentWeakReference.get()).onRefreshData();
            } else if (fragmentWeakReference.get() != null && fragment instanceof UserInfoGameListFragment) {
                ((UserInfoGameListFragment) fragmentWeakReference.get()).onRefreshData();
            }
        }
    }

    @Override
    public void getTypeListSuc(List<GamePlatform> data) {
        closeRefresh();
        // Null or empty results leave the current tabs in place and isFirst unchanged.
        if (data != null && !data.isEmpty()) {
            setData(data);
        }
    }

    @Override
    public void getTypeListFail() {
        // On failure the current tabs stay; only the refresh indicator is stopped.
        closeRefresh();
    }

    @Override
    public void getPlayedListSuc(List<GameEntity> data) {
    }

    @Override
    public void getPlayedListFail() {
    }

    private void closeRefresh() {
        if (getActivity() instanceof UserInfoActivity) {
            ((UserInfoActivity) getActivity()).closeRefreshing();
        }
    }

    /**
     * Replaces the tabs and pager with one empty layout whose click hides it again and retries the
     * refresh.
     */
    private void showEmpty() {
        specialEmptylayout.setVisibility(View.VISIBLE);
        mSlidingDiscover.setVisibility(View.GONE);
        mVpList.setVisibility(View.GONE);
        specialEmptylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                specialEmptylayout.setVisibility(View.GONE);
                // While isFirst is still true and the device is still offline, this call shows the
                // empty layout again.
                onRefreshData();
            }
        });
    }

    public void goScrollToTopInterface() {
        // Looks up the page at the pager's current position and forwards the call only if it is
        // one of the two known child fragment types.
        if (viewPageAdapter != null) {
            int currentItem = mVpList.getCurrentItem();
            Fragment fragment = viewPageAdapter.getItem(currentItem);
            if (fragment instanceof UserInfoGameListFragment) {
                ((UserInfoGameListFragment) fragment).goScrollToTopInterface();
            } else if (fragment instanceof UserInfoPlayGamesFragment) {
                ((UserInfoPlayGamesFragment) fragment).goScrollToTopInterface();
            }
        }
    }

    public void goScrollToTopInterfaceAnimation() {
        if (viewPageAdapter != null) {
            int currentItem = mVpList.getCurrentItem();
            // Same lookup as goScrollToTopInterface, but forwards the animated scroll.
            Fragment fragment = viewPageAdapter.getItem(currentItem);
            if (fragment instanceof UserInfoGameListFragment) {
                ((UserInfoGameListFragment) fragment).goScrollToTopInterfaceAnimation();
            } else if (fragment instanceof UserInfoPlayGamesFragment) {
                ((UserInfoPlayGamesFragment) fragment).goScrollToTopInterfaceAnimation();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
