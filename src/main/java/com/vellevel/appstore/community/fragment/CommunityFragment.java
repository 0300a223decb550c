package com.vellevel.appstore.community.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.base.fragment.BaseMvpFragment;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.LinearLayoutSpacingItemDecoration;
import com.evmebex.widgets.viewpages.LinearLayoutHorizontalItemDecoration;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.community.adapter.CommunityGameAdapter;
import com.vellevel.appstore.community.bean.CommunityBean;
import com.vellevel.appstore.community.bean.CommunityGameBean;
import com.vellevel.appstore.community.contract.CommunityContract;
import com.vellevel.appstore.community.presenter.CommunityForumPresenter;
import com.vellevel.appstore.discover.entity.GamePlatform;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.ComEmptyViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区fragment
 */
public class CommunityFragment extends BaseMvpFragment<CommunityContract.ForumView, CommunityContract.ForumPresenter> implements CommunityContract.ForumView {

    /**
     * Request code for the follow-community screen. onActivityResult matches on it.
     */
    private static final int FOLLOW_REFRESH = 0x0000_00C8;

    private NestedScrollView nsView;
    private RecyclerView rlOftenGo;
    private RecyclerView rlFollow;
    private RecyclerView rlOfficial;
    private RecyclerView rlMobile;
    private RecyclerView rlSteam;
    private TextView tvOftenGo;
    private TextView tvFollow;
    private TextView tvFollowAll;
    private TextView tvOfficial;
    private TextView tvOfficialAll;
    private TextView tvMobile;
    private TextView tvMobileAll;
    private TextView tvSteam;
    private TextView tvSteamAll;
    private CommunityGameAdapter oftenGoAdapter;
    private CommunityGameAdapter followAdapter;
    private CommunityGameAdapter officialAdapter;
    private CommunityGameAdapter mobileAdapter;
    private CommunityGameAdapter steamAdapter;
    private ArrayList<GameDetail> oftenGoList;
    private ArrayList<GameDetail> followList;
    private ArrayList<GameDetail> officialList;
    private ArrayList<GameDetail> mobileList;
    private ArrayList<GameDetail> steamList;
    private ComEmptyViewLayout vlEmpty;
    private EvmeBexSwipeRefreshLayout mSwipeRefresh;
    /**
     * The often-go and steam lists share this field. initSteam reassigns it, so after init it
     * holds the steam list's manager.
     */
    private WrapContentLinearLayoutManager linearLayoutManager; // 常去、steam
    private List<GamePlatform> mParentGameList;

    public static CommunityFragment newInstance() {
        CommunityFragment communityFragment = new CommunityFragment();
        Bundle bundle = new Bundle();
        communityFragment.setArguments(bundle);
        return communityFragment;
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_community;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preference flags act as one-shot requests. Each is read, acted on, then cleared, so a
        // later resume does not refresh again.
        if(PreferenceHelper.getBoolean(getContext(), "refresh_follow_resort", false)){
            // This reloads the whole forum page, not only the followed section.
            refreshMyFollowData();
            PreferenceHelper.saveBoolean(getContext(), "refresh_follow_resort", false);
        }

        if(PreferenceHelper.getBoolean(getContext(), "refresh_forum_resort", false)){
            // This does nothing when logged out, and the flag is still cleared.
            refreshForumResort();
            PreferenceHelper.saveBoolean(getContext(), "refresh_forum_resort", false);
        }
    }

    @Override
    protected void initWidgets() {
        // initView must run before the rest, since every later step dereferences the views it
        // finds. All sections start hidden until data arrives.
        super.initWidgets();
        initView();
        setListener();
        setVisibility(false);
        initResort();
        initFollow();
        initOfficial();
        initMobile();
        initSteam();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    @Override
    public void onFirstLoaded() {
        super.onFirstLoaded();
        // The first data load is deferred to the first-load callback instead of initWidgets.
        mPresenter.loadForums();
    }

    private void initView() {
        mSwipeRefresh = (EvmeBexSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        nsView = (NestedScrollView) findViewById(R.id.ns_view);
        rlOftenGo = (RecyclerView) findViewById(R.id.rl_often_go);
        rlFollow = (RecyclerView) findViewById(R.id.rl_follow);
        rlOfficial = (RecyclerView) findViewById(R.id.rl_official);
        rlMobile = (RecyclerView) findViewById(R.id.rl_mobile);
        rlSteam = (RecyclerView) findViewById(R.id.rl_steam);
        tvFollowAll = (TextView) findViewById(R.id.tv_follow_all);
        tvOfficialAll = (TextView) findViewById(R.id.tv_official_all);
        tvMobileAll = (TextView) findViewById(R.id.tv_mobile_all);
        tvSteamAll = (TextView) findViewById(R.id.tv_steam_all);
        tvOftenGo = (TextView) findViewById(R.id.tv_often_go);
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        tvOfficial = (TextView) findViewById(R.id.tv_official);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvSteam = (TextView) findViewById(R.id.tv_steam);
        vlEmpty = (ComEmptyViewLayout) findViewById(R.id.vl_empty);
    }

    private void initResort() {
        oftenGoList = new ArrayList<>();
        oftenGoAdapter = new CommunityGameAdapter(oftenGoList, R.layout.community_mobile_game_item, "版块—我常去的社区");
        rlOftenGo.setHasFixedSize(true);
        // Nested scrolling is off so the outer NestedScrollView scrolls the whole page as one.
        rlOftenGo.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) rlOftenGo.getItemAnimator()).setSupportsChangeAnimations(false);
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlOftenGo.setLayoutManager(linearLayoutManager);
        // Horizontal decoration takes two 20dp values and a 7dp value from resources.
        rlOftenGo.addItemDecoration(new LinearLayoutHorizontalItemDecoration(ResUtil.getDimens(getContext(), R.dimen.dp_20),
                ResUtil.getDimens(getContext(), R.dimen.dp_20),
                ResUtil.getDimens(getContext(), R.dimen.lyg_padding_7)));
        rlOftenGo.setAdapter(oftenGoAdapter);
    }

    private void initFollow() {
        followList = new ArrayList<>();
        followAdapter = new CommunityGameAdapter(followList, R.layout.community_follow_game_item, "版块—我关注的社区");
        rlFollow.setHasFixedSize(true);
        rlFollow.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) rlFollow.getItemAnimator()).setSupportsChangeAnimations(false);
        // Followed communities show as a two-column grid.
        rlFollow.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rlFollow.setAdapter(followAdapter);
    }

    private void initOfficial() {
        officialList = new ArrayList<>();
        rlOfficial.setNestedScrollingEnabled(false);
        officialAdapter = new CommunityGameAdapter(officialList, R.layout.community_follow_game_item, "版块—官方社区");
        ((SimpleItemAnimator) rlOfficial.getItemAnimator()).setSupportsChangeAnimations(false);
        rlOfficial.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rlOfficial.setAdapter(officialAdapter);
    }

    private void initMobile() {
        mobileList = new ArrayList<>();
        rlMobile.setNestedScrollingEnabled(false);
        mobileAdapter = new CommunityGameAdapter(mobileList, R.layout.community_mobile_game_item, "版块—热门手游社区");
        ((SimpleItemAnimator) rlMobile.getItemAnimator()).setSupportsChangeAnimations(false);
        // Hot mobile communities show as a four-column grid.
        rlMobile.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rlMobile.setAdapter(mobileAdapter);
    }

    private void initSteam() {
        steamList = new ArrayList<>();
        rlSteam.setNestedScrollingEnabled(false);
        steamAdapter = new CommunityGameAdapter(steamList, R.layout.community_steam_game_item, "版块—热门steam社区");
        ((SimpleItemAnimator) rlSteam.getItemAnimator()).setSupportsChangeAnimations(false);
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlSteam.setLayoutManager(linearLayoutManager);
        rlSteam.addItemDecoration(new LinearLayoutSpacingItemDecoration(ResUtil.getDimens(getContext(), R.dimen.lyg_padding_14)));
        rlSteam.setAdapter(steamAdapter);
    }

    /**
     * Each section keeps its data only if its list is non-null and non-empty; otherwise it is
     * hidden. Often-go and followed also need a logged-in user. This method only hides, so callers
     * must make sections visible first.
     */
    private void setAllIsShow(CommunityBean communityBean) {
        CommunityGameBean resort = communityBean.getResort();
        if (resort != null && resort.getList() != null && !resort.getList().isEmpty() && UserSession.getInstance().isLoggedIn()) { // "我常去"
            setResortData(resort.getList());
        } else {
            setOftenGoVisibility(false);
        }

        CommunityGameBean follow = communityBean.getFollow();
        if (follow != null && follow.getList() != null && !follow.getList().isEmpty() && UserSession.getInstance().isLoggedIn()) { // "我关注的社区"
            // The "all" link follows getMore(). This overrides the blanket visibility set just
            // before.
            tvFollowAll.setVisibility(follow.getMore() ? View.VISIBLE : View.GONE);
            setFollowData(follow.getList());
        } else {
            setFollowVisibility(false);
        }

        CommunityGameBean authority = communityBean.getAuthority();
        if (authority != null && authority.getList() != null && !authority.getList().isEmpty()) { // "官方社区"
            tvOfficialAll.setVisibility(authority.getMore() ? View.VISIBLE : View.GONE);
            setOfficialData(authority.getList());
        } else {
            setOfficialVisibility(false);
        }

        CommunityGameBean game = communityBean.getGame();
        if (game != null && game.getList() != null && !game.getList().isEmpty()) { // "热门手游社区"
            tvMobileAll.setVisibility(game.getMore() ? View.VISIBLE : View.GONE);
            setMobileData(game.getList());
        } else {
            setMobileVisibility(false);
        }

        CommunityGameBean steam = communityBean.getSteam();
        if (steam != null && steam.getList() != null && !steam.getList().isEmpty()) { // "热门steam社区"
            tvSteamAll.setVisibility(steam.getMore() ? View.VISIBLE : View.GONE);
            setSteamData(steam.getList());
        } else {
            setSteamVisibility(false);
        }
    }

    private void setListener() {
        setOnClickListener(tvFollowAll, tvOfficialAll, tvMobileAll, tvSteamAll);
        // The spinner shows from the start. hideSwipeRefresh clears it on success or error.
        mSwipeRefresh.setRefreshing(true);
        // Pull-to-refresh reloads the whole page, not one section.
        mSwipeRefresh.setOnRefreshListener(() -> mPresenter.loadForums());
    }

    /**
     * Toggles all five sections, including their "all" links where they have one.
     */
    private void setVisibility(boolean visible) {
        setOftenGoVisibility(visible);
        setFollowVisibility(visible);
        setOfficialVisibility(visible);
        setMobileVisibility(visible);
        setSteamVisibility(visible);
    }

    private void setOftenGoVisibility(boolean visible) {
        setVisibility(tvOftenGo, visible);
        setVisibility(rlOftenGo, visible);
    }

    private void setFollowVisibility(boolean visible) {
        setVisibility(tvFollow, visible);
        // The "all" link is hidden with its section. Showing the section shows it again until
        // setAllIsShow applies getMore().
        setVisibility(tvFollowAll, visible);
        setVisibility(rlFollow, visible);
    }

    private void setOfficialVisibility(boolean visible) {
        setVisibility(tvOfficial, visible);
        setVisibility(tvOfficialAll, visible);
        setVisibility(rlOfficial, visible);
    }

    private void setMobileVisibility(boolean visible) {
        setVisibility(tvMobile, visible);
        setVisibility(tvMobileAll, visible);
        setVisibility(rlMobile, visible);
    }

    private void setSteamVisibility(boolean visible) {
        setVisibility(tvSteam, visible);
        setVisibility(tvSteamAll, visible);
        setVisibility(rlSteam, visible);
    }

    /**
     * Null-safe, so it can be called before initView has run.
     */
    private void setVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showEmpty() {
        vlEmpty.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        // Height is screen minus status bar minus two 53dp bars. For example, 1920px screen, 72px
        // status bar, density 3: 1920 − 72 − 159×2 = 1530px.
        layoutParams.height = DeviceUtils.getScreenHeight(getContext()) - DeviceUtils.getStatusBarHeight(getContext()) - DeviceUtils.dip2px(getContext(), 53) * 2;
        vlEmpty.setLayoutParams(layoutParams);
        // Sections are hidden while the empty view covers the page.
        setVisibility(false);
        // Connectivity only picks the message and icon. Both retry paths hide the empty view and
        // reload everything.
        if (!DeviceUtils.isNetWorkConnected(getContext())) {
            vlEmpty.setNoDataAndNetWorkView(R.string.a_8032, R.drawable.icon_notnetwork, view -> {
                vlEmpty.setVisibility(View.GONE);
                mPresenter.loadForums();
            });
        } else {
            vlEmpty.setNoDataAndNetWorkView(R.string.a_8031, R.drawable.icon_nodata, view -> {
                vlEmpty.setVisibility(View.GONE);
                mPresenter.loadForums();
            });
        }
    }

    private void setResortData(ArrayList<GameDetail> oftenGoList) {
        // Each list is refilled in place because its adapter holds this same instance. A new list
        // object would leave the adapter on the old one.
        this.oftenGoList.clear();
        this.oftenGoList.addAll(oftenGoList);
        oftenGoAdapter.notifyDataSetChanged();
    }

    private void setFollowData(ArrayList<GameDetail> followList) {
        this.followList.clear();
        this.followList.addAll(followList);
        followAdapter.notifyDataSetChanged();
    }

    private void setOfficialData(ArrayList<GameDetail> officialList) {
        this.officialList.clear();
        this.officialList.addAll(officialList);
        officialAdapter.notifyDataSetChanged();
    }

    private void setMobileData(ArrayList<GameDetail> mobileList) {
        this.mobileList.clear();
        this.mobileList.addAll(mobileList);
        mobileAdapter.notifyDataSetChanged();
    }

    private void setSteamData(ArrayList<GameDetail> steamList) {
        this.steamList.clear();
        this.steamList.addAll(steamList);
        steamAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新我关注的游戏
     */
    public void refreshMyFollowData() {
        mPresenter.loadForums();
    }

    /**
     * 刷新“我常去的社区”
     */
    public void refreshForumResort() {
        // The often-go list is fetched only when logged in, matching the login rule in
        // setAllIsShow.
        if (UserSession.getInstance().isLoggedIn()) {
            mPresenter.resortForums();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_follow_all:
                // Passes the platform list from the last successful load. It is null until one
                // succeeds.
                Navigator.openFollowCommunityForResult(getActivity(), this, mParentGameList, FOLLOW_REFRESH);
                break;
            case R.id.tv_official_all:
                // Each "all" link opens the same more-community screen with its own fixed id.
                Navigator.openMoreCommunity(getContext(), 3);
                break;
            case R.id.tv_mobile_all:
                Navigator.openMoreCommunity(getContext(), 1);
                break;
            case R.id.tv_steam_all:
                Navigator.openMoreCommunity(getContext(), 2);
                break;
        }
    }

    @Override
    public void showError(String error) {
        // An error stops the spinner and replaces the page with the empty view.
        super.showError(error);
        hideSwipeRefresh();
        showEmpty();
    }

    @Override
    public CommunityForumPresenter createPresenter() {
        return new CommunityForumPresenter();
    }

    @Override
    public void returnCommunityForumList(CommunityBean communityBean) {
        hideSwipeRefresh();
        // A null body is treated like an error and shows the empty view.
        if (communityBean != null) {
            vlEmpty.setVisibility(View.GONE);
            // All sections are shown first, then setAllIsShow hides the empty ones. Reversing the
            // order would reveal empty sections.
            setVisibility(true);
            setAllIsShow(communityBean);
            // Saved only on success, for the follow screen opened from "all".
            mParentGameList = communityBean.getGamePlatformType();
        } else {
            showEmpty();
        }
    }

    @Override
    public void reqCommunityForumResortList(ArrayList<GameDetail> list) {
        // Only the often-go section changes here. A null or empty list hides it.
        if (list == null || list.isEmpty()) {
            setOftenGoVisibility(false);           // 没有数据时则隐藏
        } else {
            setOftenGoVisibility(true);
            setResortData(list);
        }
    }

    private void hideSwipeRefresh() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case FOLLOW_REFRESH:
                // The screen asks for a refresh through an intent extra that uses the same key as
                // the preference flag.
                if (data != null && data.getBooleanExtra("refresh_follow_resort", false)) {
                    refreshMyFollowData();
                }
                break;
        }
    }

    /**
     * Does nothing when the scroll view has not been created yet.
     */
    public void goScrollToTopInterfaceAnimation() {
        if (nsView != null) {
            nsView.fling(0); // 先停下滑动
            nsView.smoothScrollTo(0, 0);
        }
    }

}
