/*
 * Backs a three-page user profile pager with an appraise page, a moment page and the played-games
 * parent page, each built for toUserId. Fragments are cached per position in soft references, and
 * getItem reuses them. instantiateItem checks that the fragment FragmentPagerAdapter found by tag
 * is the cached one, and swaps it in a transaction if not. getItemPosition returns POSITION_NONE,
 * so every notifyDataSetChanged re-instantiates the pages.
 */
package com.vellevel.appstore.me.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.vellevel.appstore.me.fragment.MyMomentListFragment;
import com.vellevel.appstore.me.fragment.UserInfoCommentFragment;
import com.vellevel.appstore.me.fragment.UserInfoPlayGamesParentFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class UserPagerAdapter extends FragmentPagerAdapter {

    private Map<Integer, SoftReference<Fragment>> mapFragment = new HashMap<>();
    private FragmentManager fm;
    private int adapterCount=3;

    private String toUserId;
    private boolean mIsSelf;//是否是主态


    public UserPagerAdapter(FragmentManager fm, boolean mIsSelf,String toUserId) {
        super(fm);
        this.fm = fm;
        this.mIsSelf=mIsSelf;
        this.toUserId =toUserId;
    }

    @Override
    public int getCount() {
        return adapterCount;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment f = null;
        if (mapFragment.containsKey(i)) {
            SoftReference<Fragment> softReference = mapFragment.get(i);
            if (softReference != null) {
                f = softReference.get();
            }
        }
        if (f == null) {
            switch (i) {
                case 0:
                    f = UserInfoCommentFragment.newInstance(toUserId);
                    break;
                case 1:
                    f = MyMomentListFragment.newInstance(toUserId);
                    break;
                case 2:
                    f = UserInfoPlayGamesParentFragment.newInstance(toUserId);
                    break;
                default:
                    break;
            }
            mapFragment.put(i, new SoftReference<>(f));
        }
        return f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment already held by the FragmentManager for this position, if
        // there is one. After clearFragments or a collected reference, that fragment is not the
        // one getItem now returns.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String fragTag = fragment.getTag();
        Fragment f = fragment;
        // The first getItem call builds and caches a new fragment, and the second call returns
        // that cached one. The old fragment is removed and the new one is added under the same tag
        // so later lookups find it. commitAllowingStateLoss lets this run even after state has
        // been saved.
        if (fragment != getItem(position)) {
            FragmentTransaction ft = fm.beginTransaction();
            f = getItem(position);
            ft.remove(fragment);
            ft.add(container.getId(), f, fragTag);
            ft.attach(f);
            ft.commitAllowingStateLoss();
        }
        return f;
    }

    /**
     * Returns only what the cache holds, without building anything. The result is null if the page
     * was never created, was cleared, or its reference was collected.
     */
    public Fragment getCurrentFragment(int currentItem) {
        Fragment f = null;
        if (mapFragment.containsKey(currentItem)) {
            SoftReference<Fragment> softReference = mapFragment.get(currentItem);
            if (softReference != null) {
                f = softReference.get();
            }
        }
        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged runs instantiateItem again for
        // each page it re-creates.
        return POSITION_NONE;
    }

    /**
     * 清除fragment缓存
     *
     */
    public void clearFragments() {
        // After clearing, the next instantiateItem for each page sees a mismatch and replaces the
        // existing fragment.
        mapFragment.clear();
    }

}
