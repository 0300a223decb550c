/*
 * Supplies one game-list fragment per pager page. Each page is built from the platform at the same
 * index in the list given to setParentGameList. Each built fragment is cached through a soft
 * reference keyed by position, so later requests reuse it until the garbage collector clears it.
 */
package com.vellevel.appstore.moment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.discover.fragment.DiscoverGameListFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverAdapter extends FragmentStatePagerAdapter {
    /**
     * Cache keyed by page position; a cleared reference makes getItem build a fresh fragment.
     */
    private Map<Integer, SoftReference<Fragment>> mapFragment = new HashMap<>();
    private int count;
    private List<GamePlatform> gameTypeList;

    public DiscoverAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCount(int count) {
        this.count = count;
        // Only the count change notifies the pager, so hand over the list first; setParentGameList
        // does not refresh anything.
        notifyDataSetChanged();
    }

    public void setParentGameList(List<GamePlatform> gameTypeList) {
        this.gameTypeList = gameTypeList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fg = null;
        if (mapFragment.containsKey(position)) {
            SoftReference<Fragment> softReference = mapFragment.get(position);
            if (softReference != null) {
                fg = softReference.get();
            }
        }
        if (fg == null) {
            // A null or empty list gives every page platform id 1 and an empty name. Otherwise
            // position indexes the list directly, so a non-empty list needs at least count
            // entries.
            fg = DiscoverGameListFragment.newInstance(gameTypeList != null && gameTypeList.size() > 0 ? gameTypeList.get(position).getGamePlatformId() : 1,
                    gameTypeList != null && gameTypeList.size() > 0 ? gameTypeList.get(position).getName() : "");
            mapFragment.put(position, new SoftReference<>(fg));
        }
        return fg;
    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁页面，保留已创建的Fragment
    }
}
