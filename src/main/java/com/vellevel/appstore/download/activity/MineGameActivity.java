/*
 * Shows a two-tab screen whose pages are MineGameFragment instances built with the GAME_INSTALL
 * and GAME_UPDATE constants, paged by a SuperViewPager that the SlidingTabLayout follows. initData
 * reads the TYPE value from the bundle passed through IntentManager and closes the screen when no
 * bundle is present, and initWidgets uses that value as the starting page. Tapping the title text
 * and reselecting the current tab both go through goScrollToTopInterfaceAnimation, which asks the
 * fragment on the current page to scroll back up. The nested adapter keeps each page's fragment
 * under a soft reference keyed by position, so repeated getItem calls return the same instance
 * while memory allows.
 */
package com.vellevel.appstore.download.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evmebex.android.lib.intent.BundleData;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.evmebex.widgets.viewpages.SuperViewPager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.download.fragment.MineGameFragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class MineGameActivity extends BaseMvpActivity implements SlidingTabLayout.OnTabSelectListener {

    /**
     * Serves both as the page index of the first tab and as the argument passed to that tab's
     * fragment.
     */
    public static final int GAME_INSTALL = 0;

    public static final int GAME_UPDATE = 1;

    private TitleBarWhite titleBarWhite;
    private SlidingTabLayout gameTabLayout;
    private SuperViewPager gameViewPager;

    private MineGameFragmentAdapter mAdapter;

    /**
     * Starting page index taken from the TYPE extra; it stays 0 when the extra is absent.
     */
    private int type;


    @Override
    protected void initWidgets() {
        super.initWidgets();
        titleBarWhite = (TitleBarWhite) findViewById(R.id.title_bar_white);
        titleBarWhite.setTitleBarWithLeftImage(getString(R.string.a_5002), () -> false);

        titleBarWhite.setLineVisibility(View.GONE);
        gameTabLayout = (SlidingTabLayout) findViewById(R.id.gameTabLayout);
        gameViewPager = (SuperViewPager) findViewById(R.id.gameViewPager);

        titleBarWhite.getTitleTV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goScrollToTopInterfaceAnimation();
            }
        });

        mAdapter = new MineGameFragmentAdapter(getSupportFragmentManager());

        gameViewPager.setAdapter(mAdapter);

        // Tab titles are given in page order, so the first string labels GAME_INSTALL and the
        // second labels GAME_UPDATE.
        gameTabLayout.setViewPager(gameViewPager, new String[]{getString(R.string.a_5028), getString(R.string.a_5029)});

        // A TYPE of 1 opens the update tab directly, and 0 opens the install tab.
        gameViewPager.setCurrentItem(type);

        gameTabLayout.setOnTabSelectListener(this);
    }

    @Override
    protected void initData() {
        BundleData data = IntentManager.get().getData(this);
        // Without a bundle there is no starting tab, so the activity finishes and skips reading
        // TYPE.
        if (data == null) {
            finish();
            return;
        }
        type = data.get("TYPE", 0);


    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {
        // Reselecting the tab already shown scrolls its list to the top, just as tapping the title
        // does.
        goScrollToTopInterfaceAnimation();
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_download_game;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    public void goScrollToTopInterfaceAnimation(){
        // The fragment is fetched through the adapter's cache, so this reaches the same instance
        // getItem gave the pager for as long as that soft reference survives.
        int currentItem = gameViewPager.getCurrentItem();
        Fragment item = mAdapter.getItem(currentItem);
        // The instanceof check is also false for a null result, so a missing fragment is passed
        // over.
        if (item instanceof MineGameFragment){
            ((MineGameFragment) item).goScrollToTopInterfaceAnimation();
        }
    }

    static class MineGameFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps position to fragment; soft references let the garbage collector reclaim a page's
         * fragment under memory pressure, after which getItem creates a new one.
         */
        private Map<Integer, SoftReference<Fragment>> fragmentCache;


        public MineGameFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentCache = new HashMap<>();

        }

        @Override
        public Fragment getItem(int pos) {
            SoftReference<Fragment> objectSoftReference = null;

            Fragment fragment = null;
            // The cached fragment is reused only when an entry exists and its referent has not
            // been collected; otherwise fragment stays null and a new one is made below.
            if (fragmentCache.containsKey(pos) && null != (objectSoftReference = fragmentCache.get(pos))) {
                fragment = objectSoftReference.get();
            }
            if (null == fragment) {
                switch (pos) {
                    case GAME_INSTALL:
                        fragment = MineGameFragment.newInstance(GAME_INSTALL);
                        break;
                    case GAME_UPDATE:
                        fragment = MineGameFragment.newInstance(GAME_UPDATE);
                        break;
                }
                // Stores the new fragment, replacing any entry whose referent was cleared.
                fragmentCache.put(pos, new SoftReference<Fragment>(fragment));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * The superclass is not called, so pages leaving the pager are not removed by this
         * adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
        }
    }
}
