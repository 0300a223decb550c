/*
 * Shows one game list per area of a rank label, switching among them with a tab strip above a
 * frame container. newInstance packs the arguments and initWidgets reads them back. onFirstLoaded
 * then either hides the tabs and shows a single list for the whole label, or builds one custom tab
 * per area and selects the first. Tab selection reads the TabViewHolder stored as the tab view's
 * tag and calls switchTabFragment, which reuses a child cached by tag in mapFragment or creates a
 * RankGameListFragment. replaceFragment then hides the old child and shows or adds the new one.
 * initWidgets must run before onFirstLoaded, because rankLabelBean and the views are set there.
 */
package com.vellevel.appstore.rank.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evmebex.android.lib.intent.BundleData;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.vellevel.appstore.R;
import com.vellevel.appstore.rank.bean.RankLabelBean;
import com.vellevel.appstore.rank.bean.RankSmallLabelBean;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Function：游戏榜单，大标签分类
 */

public class RankSmallLabelFragment extends BaseMvpFragment {


    private int gamePlatformId;
    /**
     * Child fragments keyed by the label or area value used as tag; the soft references let a
     * hidden child be collected, and a cleared entry makes the next switch create a new fragment.
     */
    private Map<String, SoftReference<Fragment>> mapFragment;
    private FrameLayout flRankLabel;
    private TabLayout tlRank;
    /**
     * The child now shown and its tag; switchTabFragment compares a requested tag with currentTag
     * and does nothing when they match.
     */
    private Fragment currentFragment;
    private String currentTag;
    private RankLabelBean rankLabelBean;
    private String platformName;

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_rank_small_label;
    }

    /**
     * The three keys written here must match the keys read in initWidgets.
     */
    public static RankSmallLabelFragment newInstance(int gamePlatformId, RankLabelBean rankLabelBean, String platformName) {
        RankSmallLabelFragment fragment = new RankSmallLabelFragment();
        IntentManager.get()
                .put("key_game_platform_id", gamePlatformId)
                .put("rank_small_label_list", rankLabelBean)
                .put("platform_name", platformName)
                .setArguments(fragment);
        return fragment;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mapFragment = new HashMap<>();
        BundleData bundleData = IntentManager.get().getData(this);
        if (bundleData != null) {
            // Falls back to -1 when the id key is absent.
            gamePlatformId = bundleData.get("key_game_platform_id", -1);
            rankLabelBean = (RankLabelBean) bundleData.get("rank_small_label_list");
            platformName = (String) bundleData.get("platform_name");
        }

        tlRank = (TabLayout) findViewById(R.id.tl_rank);
        flRankLabel = (FrameLayout) findViewById(R.id.fl_rank_label);
        setListener();
    }

    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        List<RankSmallLabelBean> list = rankLabelBean.getArea();
        if (list == null || list.isEmpty()) {
            //无大地区
            tlRank.setVisibility(View.GONE);
            // With no areas, one list for the whole label is shown, tagged with the label value.
            switchTabFragment();
        } else {
            setTabLayoutData(rankLabelBean.getArea());
        }
        // Selecting tab 0 runs setTabSelected, which loads that area's list; getTabAt returns null
        // when no tabs were added, as in the no-area case.
        TabLayout.Tab tab = tlRank.getTabAt(0);
        if (null != tab) {
            tab.select();
        }
    }

    private void setListener() {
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
            }
        });

        tlRank.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself on the first pre-draw and returns true so the frame still draws.
                if (null != tlRank)
                    tlRank.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Marks the tab text selected and switches the list; a tab without a custom view or without a
     * holder tag is ignored.
     */
    public void setTabSelected(TabLayout.Tab tab) {
        if (null != tab) {
            View tabView = tab.getCustomView();
            if (null == tabView) {
                return;
            }
            TabViewHolder tabViewHolder = (TabViewHolder) tabView.getTag();
            if (null != tabViewHolder) {
                tabViewHolder.tvName.setSelected(true);
                switchTabFragment(tabViewHolder.bean);
            }
        }
    }

    private void switchTabFragment(RankSmallLabelBean rankSmallLabelBean) {
        if (rankSmallLabelBean != null) {
            String tag = rankSmallLabelBean.getValue();
            // Reselecting the area already shown does nothing; while currentTag is null or empty,
            // any tag passes.
            if (StringUtils.isEmptyOrNullStr(currentTag) || !currentTag.equals(tag)) {
                //tag
                SoftReference<Fragment> softReference;
                Fragment fragment = null;
                // An entry whose soft reference was cleared yields null here and falls through to
                // creating a new list.
                if (mapFragment.containsKey(tag) && (softReference = mapFragment.get(tag)) != null) {
                    fragment = softReference.get();
                }
                // A new list receives platform id, label column id, area id, platform name, label
                // value and area value.
                fragment = fragment == null ? RankGameListFragment.newInstance(gamePlatformId, rankLabelBean.getColumnId(), rankSmallLabelBean.getAreaId(), platformName, rankLabelBean.getValue(), rankSmallLabelBean.getValue()) : fragment;
                replaceFragment(fragment, tag);
            }
        }
    }

    private void switchTabFragment() {
        String tag = rankLabelBean.getValue();
        if (StringUtils.isEmptyOrNullStr(currentTag) || !currentTag.equals(tag)) {
            //tag
            SoftReference<Fragment> softReference;
            Fragment fragment = null;
            if (mapFragment.containsKey(tag) && (softReference = mapFragment.get(tag)) != null) {
                fragment = softReference.get();
            }
            // The whole-label list passes area id 0 and an empty area value.
            fragment = fragment == null ? RankGameListFragment.newInstance(gamePlatformId, rankLabelBean.getColumnId(), 0, platformName, rankLabelBean.getValue(), "") : fragment;
            replaceFragment(fragment, tag);
        }
    }


    /**
     * Chooses one of three transactions: with nothing shown yet it adds; if the target is already
     * added it hides the current child and shows the target; otherwise it hides the current child
     * and adds the target. commitAllowingStateLoss lets the commit run after state is saved, at
     * the cost of the change possibly not being restored. Passing the fragment already shown is a
     * no-op.
     */
    public void replaceFragment(Fragment topFragment, String tag) {
        if (currentFragment == null || currentFragment != topFragment) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (currentFragment != null && topFragment.isAdded()) {
                ft.hide(currentFragment).show(topFragment).commitAllowingStateLoss();
            } else if (currentFragment == null) {
                ft.add(flRankLabel.getId(), topFragment, tag).commitAllowingStateLoss();
            } else {
                ft.hide(currentFragment).add(flRankLabel.getId(), topFragment, tag).commitAllowingStateLoss();
            }
            // Records the shown child under its tag so later switches can reuse it, and updates
            // currentTag for the repeat check.
            mapFragment.put(tag, new SoftReference<>(topFragment));
            currentFragment = topFragment;
            currentTag = tag;
        }
    }

    /**
     * Only clears the text's selected state; the list stays until the next selection replaces it.
     */
    public void setTabUnselected(TabLayout.Tab tab) {
        if (null != tab) {
            View tabView = tab.getCustomView();
            if (null == tabView) {
                return;
            }
            TabViewHolder tabViewHolder = (TabViewHolder) tabView.getTag();
            if (null != tabViewHolder)
                tabViewHolder.tvName.setSelected(false);
        }
    }

    /**
     * 设置TabLayout数据
     */
    private void setTabLayoutData(List<RankSmallLabelBean> rankSmallLabelList) {
        tlRank.setVisibility(View.VISIBLE);

        // Clears old tabs and container views so a repeated call does not duplicate them.
        tlRank.removeAllTabs();
        flRankLabel.removeAllViews();

        int size = rankSmallLabelList.size();
        for (int i = 0; i < size; i++) {
            RankSmallLabelBean rankSmallLabelBean = rankSmallLabelList.get(i);
            // Null entries are skipped, so a tab's index can differ from its index in the list.
            if (null != rankSmallLabelBean) {
                View tabView = getRankTypeView(rankSmallLabelBean);
                tlRank.addTab(tlRank.newTab().setCustomView(tabView));
            }
        }
    }

    /**
     * Stored as the tag of each custom tab view, linking the tab to its bean and text view.
     */
    class TabViewHolder {
        TextView tvName;
        RankSmallLabelBean bean;
    }


    private View getRankTypeView(RankSmallLabelBean rankSmallLabelBean) {
        TabViewHolder tabViewHolder = new TabViewHolder();
        // Inflated with no parent; the tab layout attaches it through setCustomView.
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.rank_title_small_bar_item, null);
        TextView tvName = tabView.findViewById(R.id.tv_name);
        tabViewHolder.tvName = tvName;
        tabViewHolder.tvName.setText(rankSmallLabelBean.getValue());
        tvName.setSelected(false);
        tabViewHolder.bean = rankSmallLabelBean;
        tabView.setTag(tabViewHolder);
        return tabView;
    }

    /**
     * 当前列表滚动回顶部
     */
    public void goScrollToTopInterface() {
        // Forwards the scroll only when the shown child is a RankGameListFragment; before the
        // first switch nothing happens.
        if (null != currentFragment && currentFragment instanceof RankGameListFragment) {
            RankGameListFragment rankGameListFragment = (RankGameListFragment) currentFragment;
            rankGameListFragment.goScrollToTopInterface();
        }
    }
}
