/*
 * Backs the three tabs of a game's detail page: details, comments and moments, all built from the
 * same GameDetailsData. Fragments are cached through soft references by position, and
 * getCurrentFragment reads the same cache. The comment and moment tabs are given the shared
 * floating action button as their comment entry point.
 */
package com.vellevel.appstore.moment.adapter;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.vellevel.appstore.games.fragment.GameCommentFragment;
import com.vellevel.appstore.games.fragment.GameDetailFragment;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.moment.fragment.MomentListFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏详情页内各tab（详情、评价、动态）的ViewPager适配器
 */
public class GameInsidePageAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed tab count; getItem builds fragments only for positions 0 to 2.
     */
    private static final int FRAGMENT_COUNT = 3;
    private Map<Integer, SoftReference<Fragment>> mapFragment = new HashMap<>();
    private String detailssource;
    private GameDetailsData detailsData;
    private FloatingActionButton floatingActionButton;

    public GameInsidePageAdapter(FragmentManager fm, GameDetailsData detailsData, String detailssource, FloatingActionButton floatingActionButton) {
        super(fm);
        this.detailssource = detailssource;
        this.detailsData = detailsData;
        this.floatingActionButton = floatingActionButton;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fg = null;
        // A cached fragment is reused unless its soft reference has been cleared, in which case a
        // new one is built.
        if (mapFragment.containsKey(position)){
            SoftReference<Fragment> softReference = mapFragment.get(position);
            if (softReference != null){
                fg = softReference.get();
            }
        }
        if (fg == null){
            switch (position) {
                case 0:
                    fg = GameDetailFragment.newInstance(detailsData);
                    break;
                case 1:
                    // The comment tab gets the source string and, like the moments tab, the shared
                    // floating action button.
                    fg = GameCommentFragment.newInstance(detailsData,detailssource);
                    ((GameCommentFragment) fg).setInputComment(floatingActionButton);
                    break;
                case 2:
                    fg = MomentListFragment.newInstance(detailsData.getGameDetail());
                    ((MomentListFragment) fg).setInputComment(floatingActionButton);
                    break;
                default:
                    break;
            }
            // The cache entry is replaced on each rebuild, so getCurrentFragment always sees the
            // latest instance.
            mapFragment.put(position,new SoftReference<>(fg));
        }
        return fg;
    }

    @Override
    public int getCount() {
        return FRAGMENT_COUNT;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁页面，保留已创建的Fragment
    }

    /**
     * Returns null when the tab was never created or its fragment has been reclaimed, so callers
     * must check.
     */
    public Fragment getCurrentFragment(int position){
        if (mapFragment.containsKey(position)){
            SoftReference<Fragment> softReference = mapFragment.get(position);
            if (softReference != null){
                return softReference.get();
            }
        }
        return null;
    }



}
