/*
 * Supplies the pages of a fragment pager, creating reply, notice, fabulous and follow fragments
 * for positions 0 to 3. getItem caches each fragment it builds in a soft reference keyed by
 * position, so a later call reuses that fragment unless the garbage collector has cleared it or
 * clearFragment has emptied the map. destroyItem is empty, so pages that leave the screen stay in
 * the container.
 */
package com.vellevel.appstore.systemmsg.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.vellevel.appstore.systemmsg.fragment.SystemFabulousFragment;
import com.vellevel.appstore.systemmsg.fragment.SystemFollowFragment;
import com.vellevel.appstore.systemmsg.fragment.SystemNoticeFragment;
import com.vellevel.appstore.systemmsg.fragment.SystemReplyFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SystemMessagePagerAdapter extends FragmentPagerAdapter {

    /**
     * Page count reported by getCount; it is set only in the constructor.
     */
    private int length;
    private Map<Integer,SoftReference<Fragment>> mapFragment =new HashMap<Integer,SoftReference<Fragment>>();
    public SystemMessagePagerAdapter(FragmentManager fm, int length) {
        super(fm);
        this.length = length ;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
         // pages are kept instead of being destroyed
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        if (mapFragment.containsKey(position)){//如果map包含缓存的 fragment，返回上次缓存的 fragment
            if (mapFragment.get(position)!=null){
                fragment = mapFragment.get(position).get();
            }}
        // Reached when the map has no entry or the soft reference was cleared, for example under
        // memory pressure, so a new fragment is built and cached again.
        if (fragment==null){
            switch (position){
                case 0:
                    fragment = SystemReplyFragment.newInstance();
                    break;
                case 1:
                    fragment = SystemNoticeFragment.newInstance();
                    break;
                case 2:
                    fragment = SystemFabulousFragment.newInstance();
                    break;
                case 3:
                    fragment = SystemFollowFragment.newInstance();
                    break;
            }
            mapFragment.put(position,new SoftReference<Fragment>(fragment));//  map缓存 fragment
        }
        return fragment;
    }
    /**
     * After this, the next getItem for each position builds a new fragment.
     */
    public void clearFragment(){
        mapFragment.clear();
    }
    @Override
    public int getCount() {
        return length;
    }

}
