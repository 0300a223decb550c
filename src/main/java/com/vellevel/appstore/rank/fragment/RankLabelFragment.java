/*
 * Hosts the ranking tabs for one game platform. initWidgets reads the GamePlatform from the
 * arguments and gives its id, columns and name to a RankLabelAdapter behind the pager. Each
 * column's value becomes a tab title. Reselecting a tab scrolls that page's list to the top
 * through the child fragment's goScrollToTopInterface. There is no presenter, since
 * createPresenter returns null.
 */
package com.vellevel.appstore.rank.fragment;

import android.support.v4.app.Fragment;

import com.evmebex.android.lib.intent.BundleData;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.evmebex.widgets.viewpages.SuperViewPager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.rank.adapter.RankLabelAdapter;
import com.vellevel.appstore.rank.bean.RankLabelBean;

import java.util.List;

/**
 * @说明: 排行榜主列表页面
 */
public class RankLabelFragment extends BaseMvpFragment {

    private SuperViewPager mVpList;

    private RankLabelAdapter mAdapter;

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_rank_label;
    }

    /**
     * The platform is stored with IntentManager under "rank_label_list", the key initWidgets reads
     * back.
     */
    public static RankLabelFragment newInstance(GamePlatform gamePlatform) {
        RankLabelFragment fragment = new RankLabelFragment();
        IntentManager.get()
                .put("rank_label_list", gamePlatform)
                .setArguments(fragment);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        BundleData data = IntentManager.get().getData(this);
        GamePlatform gamePlatform = null;
        if (data != null) {
            gamePlatform = (GamePlatform) data.get("rank_label_list");
        }
        SlidingTabLayout mTabLayout = findViewById(R.id.sliding_rank);
        mVpList = findViewById(R.id.vp_list);

        // Without a platform the pager gets no adapter. Tabs are only bound when the platform has
        // at least one column.
        if(gamePlatform != null){
            List<RankLabelBean> column = gamePlatform.getColumn();
            mAdapter = new RankLabelAdapter(getChildFragmentManager());
            mAdapter.setParentGameList(gamePlatform.getGamePlatformId(),column,gamePlatform.getName());
            // Keeps one page on each side of the current one alive while swiping.
            mVpList.setOffscreenPageLimit(1);
            mVpList.setAdapter(mAdapter);
            if (column != null && !column.isEmpty()) {
                String[] asWords = new String[column.size()];
                for (int i = 0; i < column.size(); i++) {
                    asWords[i] = column.get(i).getValue();
                }
                mTabLayout.setViewPager(mVpList, asWords);
            }
        }

        mTabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {
                // Only a reselect scrolls, and a first select does nothing here.
                goScrollToTopInterface();
            }
        });
    }


    /**
     * 当前页的列表滚动到顶部
     */
    public void goScrollToTopInterface() {
        if (mVpList == null || mAdapter == null) {
            return;
        }
        int currentItem = mVpList.getCurrentItem();
        // Only pages that are RankSmallLabelFragment instances are scrolled. Any other page type
        // is ignored.
        Fragment fragment = mAdapter.getItem(currentItem);
        if (fragment instanceof RankSmallLabelFragment) {
            RankSmallLabelFragment gameListFragment = (RankSmallLabelFragment) fragment;
            gameListFragment.goScrollToTopInterface();
        }

    }


}
