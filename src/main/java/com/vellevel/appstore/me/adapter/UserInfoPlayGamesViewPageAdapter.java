/*
 * Feeds a pager with up to three game pages for one user. Page 0 is a game-list fragment and pages
 * 1 and 2 are played-games fragments, each given the platform id at its own index in the platform
 * list. Fragments are cached per position behind soft references. A collected reference or a call
 * to clearFragments makes getItem build a fresh fragment.
 */
package com.vellevel.appstore.me.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.me.fragment.UserInfoGameListFragment;
import com.vellevel.appstore.me.fragment.UserInfoPlayGamesFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoPlayGamesViewPageAdapter extends FragmentStatePagerAdapter {


    private Map<Integer, SoftReference<Fragment>> mapFragment = new HashMap<>();
    private List<GamePlatform> gameTypeList;

    private int count;

    private FragmentManager fm;

    private String userId;

    public UserInfoPlayGamesViewPageAdapter(FragmentManager fm, String userId) {
        super(fm);
        this.fm = fm;
        this.userId = userId;
    }

    @Override
    public int getCount() {
        // The count stays 0 until setCount is called, so no page is built before that. If setCount
        // runs before setParentGameList, the pages built at that point get platform id -1.
        return count;
    }

    /**
     * 设置游戏平台列表数据
     */
    public void setParentGameList(List<GamePlatform> list) {
        this.gameTypeList = list;
    }


    /**
     * 设置显示数量
     */
    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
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
            // -1 is passed when there is no platform list. When a list is given, index i must
            // exist in it, so page 2 needs at least three platforms.
            int gameTypeId = -1;
            if (gameTypeList != null && gameTypeList.size() > 0) {
                gameTypeId = gameTypeList.get(i).getGamePlatformId();
            }
            switch (i) {
                case 0:
                    f = UserInfoGameListFragment.newInstance(gameTypeId, userId);
                    break;
                case 1:
                    f = UserInfoPlayGamesFragment.newInstance(gameTypeId, userId);
                    break;
                case 2:
                    f = UserInfoPlayGamesFragment.newInstance(gameTypeId, userId);
                    break;
                default:
                    // Positions above 2 return null and cache a soft reference to null.
                    f = null;
                    break;
            }
            mapFragment.put(i, new SoftReference<>(f));
        }
        return f;
    }

    /**
     * 清除fragment缓存
     *
     */
    public void clearFragments() {
        mapFragment.clear();
    }
}
