/*
 * Supplies the four pages of the search pager: game search of type 1, game search of type 2,
 * follow search and moment search. Each fragment is created once per position, cached behind a
 * SoftReference and given the activity as its search bridge. instantiateItem makes the pager show
 * the cached instance even when the FragmentManager already holds another fragment under that
 * page's tag. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every
 * page, and clearFragments makes the next rebuild create new fragments.
 */
package com.vellevel.appstore.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.vellevel.appstore.search.activity.SearchActivity;
import com.vellevel.appstore.search.fragment.FollowSearchListFragment;
import com.vellevel.appstore.search.fragment.GameSearchListFragment;
import com.vellevel.appstore.search.fragment.SearchMomentListFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SearchAdapter extends FragmentPagerAdapter  {

    private SearchActivity activity;
    /**
     * Soft references can be cleared under memory pressure, and getItem then builds a new fragment
     * for that position.
     */
    private Map<Integer, SoftReference<Fragment>> mapFragment = new HashMap<>();
    private FragmentManager fm;
    /**
     * Fixed at 4 to match switch cases 0 to 3.
     */
    private int adapterCount = 4;

    public SearchAdapter(FragmentManager fragmentManager, SearchActivity activity) {
        super(fragmentManager);
        this.activity = activity;
        fm = fragmentManager;
    }

    /**
     * Only reads the cache and never creates a fragment. It returns null for a position that has
     * not been built or whose reference was cleared.
     */
    public Fragment getFragment(int position) {
        if (mapFragment != null && mapFragment.get(position) != null && mapFragment.get(position).get() != null) {
            return mapFragment.get(position).get();
        }
        return null;
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect the adapter's cache.
     */
    public Map<Integer, SoftReference<Fragment>> getFragmentMap() {
        return mapFragment;
    }

    @Override
    public int getCount() {
            return adapterCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (mapFragment.containsKey(position)) {
            SoftReference<Fragment> fragmentWeakReference = mapFragment.get(position);
            if (fragmentWeakReference != null) {
                fragment = fragmentWeakReference.get();

            }
        }

        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = GameSearchListFragment.newInstance(1);
                    ((GameSearchListFragment)fragment).setSearchBridgeMaster(activity);
                    break;
                case 1:
                    fragment = GameSearchListFragment.newInstance(2);
                    ((GameSearchListFragment)fragment).setSearchBridgeMaster(activity);
                    break;
                case 2:
                    fragment =  FollowSearchListFragment.newInstance();
                    ((FollowSearchListFragment)fragment).setSearchBridgeMaster(activity);
                    break;
                case 3:
                    fragment = SearchMomentListFragment.newInstance();
                    ((SearchMomentListFragment)fragment).setSearchBridgeMaster(activity);
                    break;
                default:
                    break;
            }
            // A reference is stored even when the position matched no case, in which case it holds
            // null.
            mapFragment.put(position, new SoftReference<>(fragment));
        }
        return fragment;

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either finds a fragment already in the FragmentManager under this page's
        // tag, for example after a restore, or calls getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        // If the managed fragment is not the cached one, it is removed and the cached one is added
        // under the same tag, so later lookups by tag find it. Calling getItem twice is consistent
        // because the first call fills the cache.
        if (fragment != getItem(position)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            fragment = getItem(position);

            ft.add(container.getId(), fragment, tag);
            ft.attach(fragment);
            // commitAllowingStateLoss lets the swap go through even after the activity's state has
            // been saved.
            ft.commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager every page changed, so notifyDataSetChanged re-runs
        // instantiateItem for each page.
        return POSITION_NONE;
    }

    public void clearFragments() {
        mapFragment.clear();
    }

}
