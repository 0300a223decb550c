package com.vellevel.appstore.community.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.vellevel.appstore.community.fragment.MyFollowGameListFragment;
import com.vellevel.appstore.discover.entity.GamePlatform;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//游戏列表fragment
public class MyFollowGameListFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Cached by position behind soft references. A cleared entry makes getItem create the page
     * again.
     */
    private Map<Integer, SoftReference<android.support.v4.app.Fragment>> mapFragment = new HashMap<>();

    private int count;

    /**
     * The page count comes only from here. Set the platform list before this call, because
     * setParentGameList does not notify.
     */
    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    public MyFollowGameListFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Empty, so fragments are never removed or state-saved by the base class when paged away.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    public void setParentGameList(List<GamePlatform> gameTypeList) {
        this.gameTypeList = gameTypeList;
    }

    private int mParentId;
    private List<GamePlatform> gameTypeList;

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment fragment = null;
        if (mapFragment.containsKey(position)) {
            SoftReference<android.support.v4.app.Fragment> softReference = mapFragment.get(position);
            if (softReference != null) {
                fragment = softReference.get();
            }
        }
        if (fragment == null) {
            // -1 when no platform list is set or it is empty. Otherwise position must be below the
            // list size.
            mParentId = -1;
            if (gameTypeList != null && gameTypeList.size() > 0) {
                mParentId = gameTypeList.get(position).getGamePlatformId();
            }
            fragment = MyFollowGameListFragment.newInstance(mParentId);
            mapFragment.put(position, new SoftReference<android.support.v4.app.Fragment>(fragment));
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }
}
