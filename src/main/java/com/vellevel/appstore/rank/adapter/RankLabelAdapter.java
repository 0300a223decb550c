/*
 * Pages one RankSmallLabelFragment per label for a platform, caching each created fragment under
 * its position in soft references so a page is reused until memory pressure clears it.
 */
package com.vellevel.appstore.rank.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.vellevel.appstore.rank.bean.RankLabelBean;
import com.vellevel.appstore.rank.fragment.RankSmallLabelFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankLabelAdapter extends FragmentStatePagerAdapter {

    private List<RankLabelBean> gameTypeList;
    private int gamePlatformId;
    private String platformName;
    private Map<Integer, SoftReference<Fragment>> mapFragment = new HashMap<>();

    public RankLabelAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Stores the list without notifying the pager, so it must be set before pages are requested;
     * getItem indexes this list.
     */
    public void setParentGameList(int gamePlatformId, List<RankLabelBean> gameTypeList, String platformName) {
        this.gameTypeList = gameTypeList;
        this.gamePlatformId = gamePlatformId;
        this.platformName = platformName;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A cached fragment is reused only while its soft reference still holds it; a cleared or
        // missing entry falls through to a fresh instance that replaces the map entry.
        if (mapFragment.containsKey(position)) {
            /*如果包含*/
            SoftReference<Fragment> softReference = mapFragment.get(position);
            if (softReference != null) {
                fragment = softReference.get();
            }
        }
        if (fragment == null) {
            fragment = RankSmallLabelFragment.newInstance(gamePlatformId, gameTypeList.get(position),platformName);
            mapFragment.put(position, new SoftReference<>(fragment));
        }
        return fragment;
    }

    @Override
    public int getCount() {

        // A null or empty list gives zero pages.
        if (gameTypeList == null || gameTypeList.isEmpty()) {
            return 0;
        }
        return gameTypeList.size();
    }

    // Pages are never destroyed.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

}
