/*
 * Hosts a three-page tab pager with a search button and a message-reminder dot. initWidgets binds
 * the views, attaches a MomentAdapter to the pager, and gives the sliding tab strip the pager and
 * three titles. Reselecting a tab scrolls the current page back to the top. The reminder count
 * comes from preferences under a key built from the current user id, and onDestroy removes this
 * instance from FragmentCache.
 */
package com.vellevel.appstore.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.MsgDotView;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.evmebex.widgets.viewpages.SuperViewPager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.FragmentCache;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.community.fragment.CommunityFragmentOld;
import com.vellevel.appstore.moment.adapter.MomentAdapter;
import com.vellevel.appstore.moment.fragment.MomentFollowFragment;
import com.vellevel.appstore.moment.fragment.MomentRecommendFragment;
import com.vellevel.appstore.presenter.SimplePresenter;
import com.vellevel.appstore.search.activity.SearchActivity;
import com.vellevel.appstore.update.SimpleContract;
import com.vellevel.appstore.utils.Navigator;

/**
 * 圈子界面
 */
public class MomentFragment extends BaseMvpFragment<SimpleContract.SimpleView, SimpleContract.SimplePresenter> implements SimpleContract.SimpleView {
    public static final String TAG = MomentFragment.class.getSimpleName();
    private SlidingTabLayout mSlidingLayout;
    private MsgDotView rtvMsgTip;
    private ImageView mIvMomentSearch;
    private RelativeLayout rlRemind;
    private SuperViewPager mMomentVp;
    private MomentAdapter mAdapter;
    private ImageView mIvTopShadow;

    @Override
    protected void initWidgets() {
        super.initWidgets();
        mSlidingLayout = (SlidingTabLayout) findViewById(R.id.sliding_layout);
        rtvMsgTip = (MsgDotView) findViewById(R.id.rtv_msg_tip);
        mIvMomentSearch = (ImageView) findViewById(R.id.iv_moment_search);
        rlRemind = (RelativeLayout) findViewById(R.id.rl_remind);
        mMomentVp = (SuperViewPager) findViewById(R.id.moment_vp);
        mIvTopShadow = (ImageView) findViewById(R.id.iv_top_shadow);
        mAdapter = new MomentAdapter(getChildFragmentManager());
        mMomentVp.setAdapter(mAdapter);
        // With the three tabs titled below, a limit of 3 keeps every page loaded, so switching
        // tabs does not rebuild them.
        mMomentVp.setOffscreenPageLimit(3);
        mMomentVp.setCurrentItem(0);
        // The titles are matched to pages by position, so their order must follow the adapter's
        // page order.
        mSlidingLayout.setViewPager(mMomentVp, new String[]{getString(R.string.a_0003), getString(R.string.a_1402), getString(R.string.a_4080)});
        mSlidingLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            // Only a tap on the already-selected tab does anything; onTabSelect is left empty.
            @Override
            public void onTabReselect(int position) {
                goScrollToTopInterface();
            }
        });
        // Both views share this fragment's onClick, which tells them apart by view id.
        setOnClickListener(mIvMomentSearch, rlRemind);
        // The key is the user id followed by the literal suffix, e.g. user id 42 reads
        // "42tab_total_num;". The default 0 hides the dot when nothing is stored.
        setRemindRed(PreferenceHelper.getInt(getActivity(), UserSession.getInstance().getUserId() + "tab_total_num;", 0));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_moment_search:
                IntentManager.get().setClass(getActivity(), SearchActivity.class).startActivity(getActivity());
                break;
            case R.id.rl_remind:
                // The system-message screen opens from the callback handed to checkLogin, so it is
                // reached only through that login check.
                StartupHelper.checkLogin(getActivity(), value -> Navigator.openSystemMessage(getActivity()));
                break;
        }
    }

    /**
     * A value of 0 hides the dot, and any other value, including -1, is passed to show. This must
     * run after initWidgets has bound rtvMsgTip.
     */
    public void setRemindRed(int NewFans) {
        if (NewFans == 0) {
            rtvMsgTip.setVisibility(View.GONE);
        } else if (NewFans == -1) {
            rtvMsgTip.show(NewFans);
        } else {
            rtvMsgTip.show(NewFans);
        }
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_moment;
    }

    @Override
    public SimpleContract.SimplePresenter createPresenter() {
        return new SimplePresenter();
    }

    /**
     * Requires initWidgets to have bound the pager.
     */
    public void setCurrentItem(int index) {
        mMomentVp.setCurrentItem(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown so the shared cache no longer holds this destroyed
        // instance.
        FragmentCache.getInstance().removeFragment(this);
    }

    public void showTopShadow(boolean isShow) {
        // Acts only while the third page (index 2) is current. For example, on page 0
        // showTopShadow(true) changes nothing and the shadow keeps its previous visibility.
        if (mMomentVp.getCurrentItem() == 2) {
            mIvTopShadow.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void goScrollToTopInterface() {
        // The null checks let this be called before initWidgets has run.
        if (mMomentVp != null && mAdapter != null) {
            int position = mMomentVp.getCurrentItem();
            Fragment fragment = mAdapter.getItem(position);
            // The page fragment is looked up by the current index and dispatched by type; a
            // fragment of any other type is ignored.
            if (fragment instanceof MomentRecommendFragment) {
                ((MomentRecommendFragment) fragment).goScrollToTopInterface();
            } else if (fragment instanceof CommunityFragmentOld) {
                ((CommunityFragmentOld) fragment).goScrollToTopInterface();
            } else if (fragment instanceof MomentFollowFragment) {
                ((MomentFollowFragment) fragment).goScrollToTopInterface();
            }
        }
    }

}
