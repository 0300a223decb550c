package com.vellevel.appstore.community.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.vellevel.appstore.community.fragment.CommunityGameListFragment;
import com.vellevel.appstore.discover.entity.GamePlatform;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//游戏列表fragment
public class CommunityGameListFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Pages are cached by position behind soft references. The collector may drop them, and
     * getItem then builds a fresh fragment.
     */
    private Map<Integer, SoftReference<android.support.v4.app.Fragment>> mapFragment = new HashMap<>();

    private int count;

    /**
     * The page count comes only from here, not from the platform list. Set the list first, because
     * setParentGameList does not notify.
     */
    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    public CommunityGameListFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Empty, so the base class never removes or saves a page's fragment when it leaves the
     * offscreen range.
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
            // Stays -1 when no platform list is set or it is empty. Otherwise position must be
            // below the list size.
            mParentId = -1;
            if (gameTypeList != null && gameTypeList.size() > 0) {
                mParentId = gameTypeList.get(position).getGamePlatformId();
            }
            fragment = CommunityGameListFragment.newInstance(mParentId);
            mapFragment.put(position, new SoftReference<android.support.v4.app.Fragment>(fragment));
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }
}
