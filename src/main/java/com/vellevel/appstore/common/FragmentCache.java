package com.vellevel.appstore.common;

import android.support.v4.app.Fragment;

import com.vellevel.appstore.discover.fragment.DiscoverFragment;
import com.vellevel.appstore.fragment.MomentFragment;
import com.vellevel.appstore.me.fragment.MeFragment;
import com.vellevel.appstore.rank.fragment.RankFragment;
import com.vellevel.appstore.recommend.fragment.RecommendFragment;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class FragmentCache  {

    private static FragmentCache instance = new FragmentCache();
    private ConcurrentHashMap<String, WeakReference<Fragment>> fragments;

    private FragmentCache() {
    }

    public static FragmentCache getInstance() {
        return instance;
    }

    public RecommendFragment getRecommendFragment() {

        RecommendFragment fragment;

        if (null == getFragmentMap().get(RecommendFragment.class.getSimpleName())
                || null == getFragmentMap().get(RecommendFragment.class.getSimpleName()).get()) {
            fragment = new RecommendFragment();
            getFragmentMap().put(RecommendFragment.class.getSimpleName(), new WeakReference<Fragment>(fragment));
        } else {
            fragment = (RecommendFragment) getFragmentMap().get(RecommendFragment.class.getSimpleName()).get();
        }

        return fragment;
    }
    public MomentFragment getMomentFragment() {
        MomentFragment fragment;
        if (null == getFragmentMap().get(MomentFragment.class.getSimpleName())
                || null == getFragmentMap().get(MomentFragment.class.getSimpleName()).get()) {
            fragment = new MomentFragment();
            getFragmentMap().put(MomentFragment.class.getSimpleName(), new WeakReference<Fragment>(fragment));
        } else {
            fragment = (MomentFragment) getFragmentMap().get(MomentFragment.class.getSimpleName()).get();
        }

        return fragment;
    }
    public RankFragment getRankFragment() {
        RankFragment fragment;
        if (null == getFragmentMap().get(RankFragment.class.getSimpleName())
                || null == getFragmentMap().get(RankFragment.class.getSimpleName()).get()) {
            fragment = new RankFragment();
            getFragmentMap().put(RankFragment.class.getSimpleName(), new WeakReference<Fragment>(fragment));
        } else {
            fragment = (RankFragment) getFragmentMap().get(RankFragment.class.getSimpleName()).get();
        }
        return fragment;
    }
    public DiscoverFragment getDiscoverFragment() {
        DiscoverFragment fragment;
        if (null == getFragmentMap().get(DiscoverFragment.class.getSimpleName())
                || null == getFragmentMap().get(DiscoverFragment.class.getSimpleName()).get()) {
            fragment = new DiscoverFragment();
            getFragmentMap().put(DiscoverFragment.class.getSimpleName(), new WeakReference<Fragment>(fragment));
        } else {
            fragment = (DiscoverFragment) getFragmentMap().get(DiscoverFragment.class.getSimpleName()).get();
        }
        return fragment;
    }
    public MeFragment getMeFragment() {
        MeFragment fragment;
        if (null == getFragmentMap().get(MeFragment.class.getSimpleName())
                || null == getFragmentMap().get(MeFragment.class.getSimpleName()).get()) {
            fragment = new MeFragment();
            getFragmentMap().put(MeFragment.class.getSimpleName(), new WeakReference<Fragment>(fragment));
        } else {
            fragment = (MeFragment) getFragmentMap().get(MeFragment.class.getSimpleName()).get();
        }
        return fragment;
    }

    public void removeFragment(Fragment fragment) {
        if (null != fragments) {
            if (null != fragment) {
                getFragmentMap().remove(fragment.getClass().getSimpleName());
            }
        }
    }

    public void clear() {
        if (null != fragments) {
            fragments.clear();
            fragments = null;
        }
    }

    public ConcurrentHashMap<String, WeakReference<Fragment>> getFragmentMap() {
        if (null == fragments) {
            fragments = new ConcurrentHashMap<String, WeakReference<Fragment>>(5);
        }
        return fragments;
    }
}
