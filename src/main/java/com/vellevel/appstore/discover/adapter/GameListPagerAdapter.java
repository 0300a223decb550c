/*
 * Supplies the two pages of a game-list detail screen: games at position 0 and comments at
 * position 1, both created for the same subjectId. Created fragments are cached per position
 * behind soft references, so getItem reuses them until the garbage collector clears them or
 * clearFragments empties the cache. getItemPosition and instantiateItem together make a data-set
 * refresh re-instantiate every page and keep the fragment in the container equal to the one the
 * cache holds.
 */
package com.vellevel.appstore.discover.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.vellevel.appstore.discover.fragment.GameListCommentFragment;
import com.vellevel.appstore.discover.fragment.GameListGamesFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class GameListPagerAdapter extends FragmentPagerAdapter {

    /**
     * Keyed by page position. A cleared soft reference makes getItem build a new fragment for that
     * position.
     */
    private Map<Integer, SoftReference<Fragment>> mapFragment;
    private int adapterCount = 2;
    private FragmentManager fm;
    private String subjectId;

    public GameListPagerAdapter(FragmentManager fm, String subjectId) {
        super(fm);
        this.fm = fm;
        this.subjectId = subjectId;
        mapFragment = new HashMap<>();
    }

    /**
     * Forwards only to the cached games fragment. If page 0 has not been created or its reference
     * was cleared, the call does nothing.
     */
    public void setSheetSource(String sheetSource) {
        if(mapFragment!=null){
            SoftReference<Fragment> softReference = mapFragment.get(0);
            if (softReference != null) {
                Fragment fragment = softReference.get();
                if (fragment instanceof GameListGamesFragment) {
                    GameListGamesFragment gameListGamesFragment = (GameListGamesFragment) fragment;
                    gameListGamesFragment.setSheetSource(sheetSource);
                }
            }
        }

    }

    @Override
    public int getCount() {
        return adapterCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        SoftReference<Fragment> softReference;
        if (mapFragment.containsKey(position)) {
            softReference = mapFragment.get(position);
            if (softReference != null) {
                fragment = softReference.get();
            }
        }
        if (fragment == null) {
            // Only positions 0 and 1 are built, matching getCount.
            switch (position) {
                case 0://游戏

                    fragment = GameListGamesFragment.newInstance(subjectId);
                    break;
                case 1://评论
                    fragment = GameListCommentFragment.newInstance(subjectId);
                    break;

            }
            // The cache is filled before returning, so the second getItem call in instantiateItem
            // returns this same instance.
            mapFragment.put(position, new SoftReference<>(fragment));
        }
        return fragment;
    }

    //重写这个方法，每次刷新adapteritem就都会去调用到getItemPosition方法，强制该函数返回POSITION_NONE
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    //已添加的fragment与getItem返回的不一致时，用getItem的fragment替换它，避免fragment重叠
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The tag the FragmentManager used is kept so that the replacement is added under the same
        // tag and later lookups by tag find it.
        String fragmentTag = fragment.getTag();
        // A mismatch occurs when the manager holds a fragment the cache does not, for example
        // after the soft reference was cleared and getItem built a new one.
        if (fragment != getItem(position)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            fragment = getItem(position);
            ft.add(container.getId(), fragment, fragmentTag);
            ft.attach(fragment);
            // Allowing state loss lets the swap commit even after the host has saved its state,
            // but that change is then not part of the saved state.
            ft.commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Reads the cache only and never creates a page. It returns null if the position was never
     * built or its fragment was collected.
     */
    public Fragment getCurrentFragment(int position) {
        Fragment fragment = null;
        if (mapFragment.containsKey(position)) {
            SoftReference<Fragment> softReference = mapFragment.get(position);
            if (softReference != null) {
                fragment = softReference.get();
            }
        }
        return fragment;
    }

    public void clearFragments() {
        // Fragments already attached stay in place; only later getItem calls create fresh
        // instances.
        mapFragment.clear();
    }
}
