/*
 * Pages between two FollowListFragment instances for one queried user, built with mode 0 at
 * position 0 and mode 1 at position 1. getItem keeps each created fragment behind a soft reference
 * keyed by position and creates a new one when the reference has been cleared. instantiateItem
 * swaps in the cached fragment when the FragmentManager hands back a different instance.
 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged reinstantiates the pages.
 */
package com.vellevel.appstore.me.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.vellevel.appstore.me.fragment.FollowListFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class FriendPagerAdapter extends FragmentPagerAdapter{

    /**
     * Soft references let the garbage collector reclaim a page under memory pressure; the next
     * getItem then builds a fresh one.
     */
    private Map<Integer, SoftReference<Fragment>> mapFragment = new HashMap<>();

    /**
     * Fixed at two pages; getItem builds fragments only for positions 0 and 1.
     */
    private int adapterCount = 2;

    private FragmentManager fm;

    private String mQueryUserId;

    public FriendPagerAdapter(FragmentManager fm, String queryUserId) {
        super(fm);
        this.fm = fm;
        this.mQueryUserId = queryUserId;
    }

    @Override
    public int getCount() {
        return adapterCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;
        if (mapFragment.containsKey(position)) {
            SoftReference<Fragment> softReference = mapFragment.get(position);
            if (softReference != null) {
                frag = softReference.get();
            }
        }
        if (null == frag) {
            switch (position) {
                case 0:
                    frag = FollowListFragment.newInstance(mQueryUserId, 0);
                    break;
                case 1:

                    frag = FollowListFragment.newInstance(mQueryUserId, 1);
                    break;

                default:
                    break;
            }
            // Caches the new instance, so later getItem calls for this position return it while
            // the reference holds.
            mapFragment.put(position, new SoftReference<>(frag));
        }
        return frag;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String fragmentTag = fragment.getTag();
        // FragmentPagerAdapter reuses a fragment it finds by tag in the manager, for example after
        // a state restore, and that may not be the cached instance. In that case the found
        // fragment is removed and the cached one is added under the same tag, so the visible page
        // and the cache agree.
        if (fragment != getItem(position)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            fragment = getItem(position);
            ft.add(container.getId(), fragment, fragmentTag);
            ft.attach(fragment);
            // Allows the commit after the host has saved its state, at the cost of the change
            // being lost if that state is restored.
            ft.commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // 强制刷新
        return POSITION_NONE;
    }

    /**
     * After clearing, getItem creates new fragments, and instantiateItem then replaces whatever
     * page instances the manager still holds.
     */
    public void clearFragments(){
        mapFragment.clear();
    }
}
