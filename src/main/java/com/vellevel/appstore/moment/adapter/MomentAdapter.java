/*
 * Supplies the three pages of a pager: recommend, follow and community. Each fragment is created
 * on demand and held in a soft-reference cache keyed by position, so getItem returns the same
 * instance for as long as the system keeps it. destroyItem is empty, so pages leaving the pager's
 * window are not removed through this adapter.
 */
package com.vellevel.appstore.moment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.vellevel.appstore.community.fragment.CommunityFragment;
import com.vellevel.appstore.moment.fragment.MomentFollowFragment;
import com.vellevel.appstore.moment.fragment.MomentRecommendFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class MomentAdapter extends FragmentStatePagerAdapter {
    private static final int FRAGMENT_COUNT = 3;//三个模块数量
    /**
     * Soft references let the system reclaim cached fragments under memory pressure. getItem then
     * builds a fresh fragment for that position.
     */
    private Map<Integer, SoftReference<Fragment>> mapFragment = new HashMap<>();

    public MomentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (mapFragment.containsKey(position)) {
            SoftReference<Fragment> reference = mapFragment.get(position);
            if (reference != null) {
                fragment = reference.get();
            }
        }

        // A position outside 0 to 2 leaves fragment null, and that null reference is cached and
        // returned.
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = MomentRecommendFragment.newInstance();
                    break;
                case 1:
                    fragment = MomentFollowFragment.newInstance();
                    break;
                case 2:
                    fragment = CommunityFragment.newInstance();
                    break;
            }
            mapFragment.put(position, new SoftReference(fragment));
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return FRAGMENT_COUNT;
    }

    /**
     * The empty body skips the superclass step that removes the fragment and saves its state.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
