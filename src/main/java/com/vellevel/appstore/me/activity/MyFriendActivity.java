/*
 * Two-tab follow list screen for the user whose id arrives in the "user_id" extra, opened on the
 * tab given by "index". The title text depends on the tab, on whether that id is the signed-in
 * user's, and on "sex". Leaving by the title-bar arrow or the back key sends a "user_info_reresh"
 * local broadcast. The broadcast carries whether the current tab's fragment recorded a follow
 * click. Reselecting a tab or tapping the title scrolls the current list to the top.
 */
package com.vellevel.appstore.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.evmebex.android.lib.mvp.basemvps.MvpPresenter;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.evmebex.widgets.viewpages.SuperViewPager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.me.adapter.FriendPagerAdapter;
import com.vellevel.appstore.me.fragment.FollowListFragment;

public class MyFriendActivity extends BaseMvpActivity {
    private TitleBarWhite txtTitle;
    private String userId;
    /**
     * Current tab position; onTabSelect keeps it up to date, and setResultData reads the fragment
     * at this position.
     */
    private int index;
    private SlidingTabLayout userinfoTablayout;
    private SuperViewPager vpList;
    /**
     * A value of 2 selects the alternate set of titles for another user's lists; any other value,
     * including 0 when the extra is absent, uses the default ones.
     */
    private int sex;
    private FriendPagerAdapter adapter;

    @Override
    public boolean isAlived() {
        return false;
    }

    @Override
    public MvpPresenter createPresenter() {
        return null;
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_my_friend;
    }

    @Override
    protected void initHeader() {
    }

    @Override
    protected void initWidgets() {
        Bundle bundle = getIntent().getExtras();
        // Without extras or a non-empty user_id there is nothing to list, so the screen closes
        // before any view is set up.
        if (bundle == null) {
            finish();
            return;
        }
        userId = bundle.getString("user_id");
        index = bundle.getInt("index");
        sex = bundle.getInt("sex");
        if (StringUtils.isEmpty(userId)) {
            finish();
            return;
        }
        txtTitle = findViewById(R.id.title_container);
        txtTitle.setTitleBarWithLeftImage(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3300));
        txtTitle.setLeftImageVisiable(true);
        txtTitle.setLineVisibility(View.GONE);
        txtTitle.setLeftImage(ResUtil.getDrawable(AppStoreApplication.appContext, R.drawable.login_black_back));
        txtTitle.setUpLeftImage(new TitleBarWhite.OnLeftClick() {
            @Override
            public boolean onLeftClick() {
                setResultData();
                finish();
                return false;
            }
        });
        userinfoTablayout = findViewById(R.id.userinfo_tablayout);
        vpList = findViewById(R.id.vp_list);
        adapter = new FriendPagerAdapter(getSupportFragmentManager(), userId);
        vpList.setAdapter(adapter);
        // Tab labels are given in page order: the first label names page 0 and the second names
        // page 1.
        userinfoTablayout.setViewPager(vpList, new String[]{getString(R.string.a_1402), getString(R.string.a_3103)});
        vpList.setCurrentItem(index);
        // Sets the title for the starting tab here; later tab changes update it through
        // onTabSelect.
        setTitle(index, sex, userId);
        userinfoTablayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setTitle(position, sex, userId);
                index = position;
            }

            @Override
            public void onTabReselect(int position) {
                goScrollToTopInterfaceAnimation();
            }
        });
        txtTitle.getTitleTV().setOnClickListener(v -> goScrollToTopInterfaceAnimation());
    }

    private void setTitle(int index, int sex, String userId) {
        // For the signed-in user's own id, the title depends only on the tab: a_3304 for tab 0 and
        // a_3305 otherwise. For another user, sex 2 gives a_3301 or a_3303, and any other value
        // gives a_3300 or a_3302.
        if (UserSession.getInstance().getUserId().equals(userId)) {
            if (index == 0) {
                txtTitle.setTitleBarWithLeftImage(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3304));
            } else {
                txtTitle.setTitleBarWithLeftImage(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3305));
            }
        } else {
            if (index == 0) {
                if (sex == 2) {
                    txtTitle.setTitleBarWithLeftImage(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3301));
                } else {
                    txtTitle.setTitleBarWithLeftImage(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3300));
                }
            } else {
                if (sex == 2) {
                    txtTitle.setTitleBarWithLeftImage(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3303));
                } else {
                    txtTitle.setTitleBarWithLeftImage(ResUtil.getString(AppStoreApplication.appContext, R.string.a_3302));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key sends the same broadcast as the title-bar arrow, then passes the key on
            // to the default handling.
            setResultData();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setResultData() {
        // The cast assumes that the page at index is a FollowListFragment.
        FollowListFragment fragment = (FollowListFragment) adapter.getItem(index);
        boolean isClick = fragment.getClickFollow();
        Intent intent = new Intent("user_info_reresh");
        intent.putExtra("is_click_follow", isClick);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void goScrollToTopInterfaceAnimation() {
        int listposition = vpList.getCurrentItem();
        Fragment fragment = adapter.getItem(listposition);
        // The scroll request is skipped for any page that is not a FollowListFragment.
        if (fragment instanceof FollowListFragment) {
            ((FollowListFragment) fragment).goScrollToTopInterfaceAnimation();
        }
    }
}
