package com.vellevel.appstore.community.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.evmebex.widgets.viewpages.SuperViewPager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.community.adapter.MyFollowGameListFragmentAdapter;
import com.vellevel.appstore.community.fragment.MyFollowGameListFragment;
import com.vellevel.appstore.discover.entity.GamePlatform;

import java.util.List;

/**
 * Tabbed pager of followed games, one page per GamePlatform passed under parent_game_list. It uses
 * no presenter.
 */
public class MyFollowCommunityActivity extends BaseMvpActivity {

    public static final String KEY_PARENT_GAME_LIST = "parent_game_list";

    private TitleBarWhite titleBarWhite;
    private SuperViewPager mVpGame;
    private SlidingTabLayout mSlidingCommunity;

    private MyFollowGameListFragmentAdapter mAdapter;

    private List<GamePlatform> mParentGameList;
    private String[] titles;

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, ResUtil.getColor(this, R.color.colorPrimary), ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mParentGameList = getIntent().getParcelableArrayListExtra(KEY_PARENT_GAME_LIST);
        // With no platforms there is nothing to show, so the screen closes at once through the
        // overridden finish.
        if (mParentGameList == null || mParentGameList.size() == 0) {
            finish();
            return;
        }
        // titles holds one tab label per platform, in the same order as the pages.
        titles = new String[mParentGameList.size()];
        for (int i = 0; i < mParentGameList.size(); i++) {
            GamePlatform parentGame = mParentGameList.get(i);
            titles[i] = parentGame.getName();
        }

        titleBarWhite = (TitleBarWhite) findViewById(R.id.title_bar_white);
        titleBarWhite.setTitleBarWithLeftImage(ResUtil.getString(this, R.string.a_5061), () -> {
            finish();
            return true;
        });
        titleBarWhite.setLineVisibility(View.GONE);
        mVpGame = (SuperViewPager) findViewById(R.id.vp_game);
        mSlidingCommunity = (SlidingTabLayout) findViewById(R.id.sliding_community);
        mAdapter = new MyFollowGameListFragmentAdapter(getSupportFragmentManager());
        mAdapter.setParentGameList(mParentGameList);
        // The page count equals the platform count, matching titles: 3 platforms give 3 tabs and 3
        // pages.
        mAdapter.setCount(mParentGameList.size());
        mVpGame.setAdapter(mAdapter);
        mSlidingCommunity.setViewPager(mVpGame, titles);

        titleBarWhite.getTitleTV().setOnClickListener(v -> goScrollToTopInterfaceAnimation());
        mSlidingCommunity.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {
                goScrollToTopInterfaceAnimation();
            }
        });
    }

    private void goScrollToTopInterfaceAnimation() {
        int currentItem = mVpGame.getCurrentItem();
        // Only MyFollowGameListFragment pages are scrolled. Other fragment types are left alone.
        Fragment item = mAdapter.getItem(currentItem);
        if (item instanceof MyFollowGameListFragment) {
            ((MyFollowGameListFragment) item).goScrollToTopInterfaceAnimation();
        }
    }

    /**
     * Every close, including back and the early exit in initWidgets, first sets RESULT_OK with
     * refresh_follow_resort false.
     */
    @Override
    public void finish() {
        finishRefresh();
        super.finish();
    }

    private void finishRefresh() {
        Intent data = new Intent();
        data.putExtra("refresh_follow_resort", false);
        setResult(RESULT_OK, data);
    }

    @Override
    public boolean isAlived() {
        return !isFinishing();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_my_follow_community;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }
}
