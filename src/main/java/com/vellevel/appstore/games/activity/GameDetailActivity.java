/*
 * Shows one game's detail screen: a collapsing header (one of two head views, chosen by the
 * platform id in the loaded detail), a three-tab pager of fragments, a floating comment button and
 * download or start buttons. The game id and tab index come from the launching Intent, the
 * presenter loads data, and returnGameDetailInfo fills the header, binds the download buttons and
 * builds or refreshes the pager. Scrolling the app bar drives toolbar alpha, which bottom button
 * shows, header video play or pause and whether pull-to-refresh is enabled. A local broadcast
 * receiver, registered in onCreate and released in onDestroy, keeps both download buttons in step
 * with download progress.
 */
package com.vellevel.appstore.games.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.callback.ListDialogHelper;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.refresh.lib.api.RefreshLayout;
import com.evmebex.refresh.lib.layout.EvmeBexRefreshLayout;
import com.evmebex.refresh.lib.listener.OnRefreshListener;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.progressbar.MaterialLoadingProgressBar;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.evmebex.widgets.viewpages.SuperViewPager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.download.DownloadButtonBinder;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.repository.DownloadApi;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.listener.BooleanCallback;
import com.vellevel.appstore.download.listener.DownloadFileBroadcastReceiver;
import com.vellevel.appstore.download.listener.GameDownloadView;
import com.vellevel.appstore.games.entity.GameBanner;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.fragment.GameCommentFragment;
import com.vellevel.appstore.games.fragment.GameDetailFragment;
import com.vellevel.appstore.games.view.GameDetialHeadView;
import com.vellevel.appstore.games.view.GameDetialSteamHeadView;
import com.vellevel.appstore.greendao.DownloadGameCacheHolder;
import com.vellevel.appstore.greendao.cache.DownloadGameCache;
import com.vellevel.appstore.moment.adapter.GameInsidePageAdapter;
import com.vellevel.appstore.moment.beans.GameCommentBean;
import com.vellevel.appstore.moment.contract.GameCommentContract;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.moment.fragment.MomentListFragment;
import com.vellevel.appstore.moment.network.MomentRequest;
import com.vellevel.appstore.moment.presenter.GameDetailPresenter;
import com.vellevel.appstore.share.ShareHelper;
import com.vellevel.appstore.share.bean.ShareInfoBean;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.widgets.CustomMaterialDialog;
import com.vellevel.video.manager.VideoPlayerManager;

import java.util.List;

/**
 * 游戏详情
 */
public class GameDetailActivity extends BaseMvpActivity<GameCommentContract.GameCommentView, GameCommentContract.GameCommentPresenter>
        implements View.OnClickListener, GameCommentContract.GameCommentView {

    private static final String TAG = GameDetailActivity.class.getSimpleName();
    //评论返回码
    public static final int COMMENT_RESULT = 200;
    //游戏详情页
    private static final int GAME_DETAILS = 0;
    //游戏评价
    private static final int GAME_APPRAISE = 1;
    /**
     * Request code that onActivityResult forwards to both the detail fragment and the comment
     * fragment, the same way as COMMENT_RESULT.
     */
    public static final int COMMENT_UPDATE_DELETE_RESULT = 201;
    //游戏动态
    private static final int GAME_DYNAMIC_DETAILS = 2;

    /**
     * Tab strip bound to mVpGameinside with the three titles; reselecting a tab scrolls its page
     * to the top with animation.
     */
    private SlidingTabLayout tablayout;


    /**
     * Read from preferences in initData and showDownLoad; only the value 1 lets rlDownload appear
     * when the header is collapsed, and loadData asks for the game detail only when it is 0.
     */
    private int isShowDownload = 0;
    /**
     * Header for games whose platform id is not 2; its own start button and progress bar are bound
     * alongside the bottom-bar set.
     */
    private GameDetialHeadView gameDetialHeadView;
    private GameDetialSteamHeadView gameDetialSteamHeadView;
    /**
     * Bottom-bar download text, progress bar and container (tvStartGame, progressBar, rlDownload)
     * mirror the header's download button; both sets are rebound together whenever the game entity
     * changes.
     */
    private TextView tvStartGame;
    /**
     * Bottom button for platform id 2; setGameStateType decides its text and whether a tap opens
     * steamUrl.
     */
    private TextView tvStartGameSteam;
    private ProgressBar progressBar;
    private RelativeLayout rlDownload;

    private CollapsingToolbarLayout titleLayout;
    /**
     * Comment button shared with the pager: hidden on the details tab, shown on the other two, and
     * handed to the comment fragment and the adapter.
     */
    private FloatingActionButton mIvInputComment;
    //空数据界面
    private TitleBarWhite titleBarEmpty;
    /**
     * Container that receives the empty view built in getNullGame when the game cannot be found.
     */
    private LinearLayout llGameEmpty;
    private ImageView ivTopShadowEmpty;
    private TitleBarWhite titleBarWhite;
    private Toolbar mToolbar;

    /**
     * Pager whose pages are index 0 details, 1 appraise and 2 dynamic, matching GAME_DETAILS,
     * GAME_APPRAISE and GAME_DYNAMIC_DETAILS and the order of titles.
     */
    private SuperViewPager mVpGameinside;

    private String[] titles;
    private GameInsidePageAdapter mGameInsidePageAdapter;
    /**
     * Index of the selected tab; starts from the Intent's "game_flag" and is updated by
     * onPageSelected, so it doubles as the index into titles and the switch key in onClick.
     */
    private int current;
    //加载中视图
    private MaterialLoadingProgressBar materialLoadingView;

    private List<GameBanner> mBanners;

    /**
     * Gate checked at the start of every offset change; setAppBarScroll sets it to true.
     */
    private boolean isAppBarScroll;
    private int lastVerticalOffset = 0;


    // 游戏的data
    private GameEntity gameEntity = null;
    private EvmeBexRefreshLayout userInfoRefresh;
    /**
     * Label passed to startGameDownload; startDownLoad switches it to a gift-bag label before a
     * simulated tap and the download view's resetView restores this default.
     */
    private String downloadSource = "游戏内页(详情)";//下载埋点添加属性
    private String pointType = "";//埋点来源
    /**
     * When true, bindGameWithCallback marks the entity as an ad before starting its download.
     */
    private boolean isAd = false;//点击广告做的区分
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Static, so every instance shares the last cache fetched in initWidgets; startDownLoad and
     * the click binding look up download records through it.
     */
    private static DownloadGameCache downloadGameBeanManager;
    private DownloadFileBroadcastReceiver receiver;
    /**
     * Detail from the latest non-null response; startDownLoad and showDownLoad dereference it, so
     * they must run only after returnGameDetailInfo has set it.
     */
    private GameDetail detail;
    private String mGameName;
    //是否自动关注
    private int autostae;

    /**
     * Lets the hosted fragments read which tab is selected.
     */
    public int getIndex() {
        return current;
    }

    public GameEntity getGameEntity() {
        return gameEntity;
    }

    //用来自动判断是否是第一次进入，做出相应的展示
    private boolean isRefreshFirstLoad = true;

    /**
     * Values above 1 are cut to 1; the offset listener already produces 0..1, so the cap only
     * guards the computed ratio.
     */
    private void setToolbarAlpha(float alpha) {
        if (alpha > 1){
            alpha = 1f;
        }
        if (null != mToolbar) {
            mToolbar.setAlpha(alpha);
        }
    }


    private String mGameId;
    /**
     * Set from the loaded detail; the value 2 picks gameDetialSteamHeadView and its start button
     * everywhere else in the class, and 0 before data arrives selects the regular head.
     */
    private int gamePlatformId;


    @Override
    public int getResourceId() {
        return R.layout.activity_game_detial;
    }

    @Override
    public GameDetailPresenter createPresenter() {
        return new GameDetailPresenter();
    }


    /**
     * Needs mGameId and pointType already set by initData, because loadData sends them to the
     * presenter at the end of this method.
     */
    @Override
    protected void initWidgets() {
        super.initWidgets();
        // receiver is created here and used by register in onCreate, so this method must have run
        // before that call.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        downloadGameBeanManager = DownloadGameCacheHolder.getDownloadGameCache();
        receiver = new DownloadFileBroadcastReceiver();
        // Releases any video player left from an earlier screen before this screen's header videos
        // are set up.
        GSYVideoManager.releaseAllVideos();
        initView();
        //初始化appbarLayout
        setAppbarLayout();
        // Sets the collapse flags before the first load so the header can scroll away as soon as
        // content arrives.
        setAppBarScroll(true);
        loadData();
    }

    /**
     * Height given to the toolbar: the title-bar dimension plus, on API 23 and up, the status-bar
     * height; also passed to the Steam head's setData.
     */
    private int titleHight = 0;

    private void initView() {
        mIvInputComment = (FloatingActionButton) findViewById(R.id.iv_input_comment);
        titleBarEmpty = (TitleBarWhite) findViewById(R.id.title_bar_white);
        // Title bar for the empty state; it stays hidden until getNullGame shows it, and its back
        // arrow finishes the activity.
        titleBarEmpty.setTitleBarWithLeftImage(getString(R.string.a_8041), new TitleBarWhite.TitleBarLeftImgListener() {
            @Override
            public boolean leftBarClickEvent() {
                finish();
                return true;
            }
        });
        titleBarEmpty.setVisibility(View.GONE);
        titleBarEmpty.setLineVisibility(View.GONE);
        ivTopShadowEmpty = (ImageView) findViewById(R.id.iv_top_shadow_empty);
        llGameEmpty = (LinearLayout) findViewById(R.id.ll_game_empty);
        titleBarWhite = (TitleBarWhite) findViewById(R.id.tb_game_title);
        // Uses whatever mGameName holds now; setTitle replaces it with the name from the loaded
        // detail.
        titleBarWhite.setTitleBarWithLeftImage(mGameName, new TitleBarWhite.TitleBarLeftImgListener() {
            @Override
            public boolean leftBarClickEvent() {
                finish();
                return true;
            }
        });
        titleBarWhite.setLineVisibility(View.GONE);
        mToolbar = (Toolbar) findViewById(R.id.gameinfo_toolbar);
        gameDetialHeadView = findViewById(R.id.game_head);
        gameDetialSteamHeadView = findViewById(R.id.game_steam_head);

        titleLayout = (CollapsingToolbarLayout) findViewById(R.id.game_title_layout);
        appbarLayout = (AppBarLayout) findViewById(R.id.game_appbar_layout);
        tablayout = (SlidingTabLayout) findViewById(R.id.gameinfo_tablayout);
        mVpGameinside = (SuperViewPager) findViewById(R.id.game_view_pager);
        progressBar = findViewById(R.id.progressBar2);
        rlDownload = findViewById(R.id.rl_download2);
        tvStartGame = findViewById(R.id.tvStartGame2);
        tvStartGameSteam = findViewById(R.id.tvStartGameSteam);
        //头部标题栏
        RelativeLayout rlTitle = null == gameDetialHeadView ? null : gameDetialHeadView.getRlTitle();
        RelativeLayout steamRlTitle = null == gameDetialSteamHeadView ? null : gameDetialSteamHeadView.getRlTitle();

        userInfoRefresh =  findViewById(R.id.game_info_refresh);
        // A pull clears isRefreshFirstLoad before reloading so the response refreshes the visible
        // page in returnGameDetailInfo.
        userInfoRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefreshFirstLoad = false;
                loadData();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            //1.是否显示返回按钮
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        // The toolbar starts fully transparent and GONE; the offset listener brings it back as the
        // header collapses.
        setToolbarAlpha(0f);
        //2.初始化
        int appNoneDrawableResourceId = ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_title_height_white);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
        // On API 23 and up the layout draws under the status bar, so each title row gets top
        // padding equal to the status-bar height and the toolbar grows by the same amount; for
        // example a 144 px title dimension and a 72 px status bar give a 216 px toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusHeight = DeviceUtils.getStatusBarHeight(AppStoreApplication.appContext);
            if (null != steamRlTitle) {
                steamRlTitle.setPadding(0, statusHeight, 0, 0);
            }
            if (null != rlTitle) {
                rlTitle.setPadding(0, statusHeight, 0, 0);
            }

            titleBarWhite.setPadding(0,statusHeight,0 , 0);
            layoutParams.height = appNoneDrawableResourceId + statusHeight;
            titleHight = appNoneDrawableResourceId + statusHeight;
        } else {

            titleBarWhite.setPadding(0,0,0,0);
            if (null != steamRlTitle) {
                steamRlTitle.setPadding(0, 0, 0, 0);
            }
            if (null != rlTitle) {
                rlTitle.setPadding(0, 0, 0, 0);
            }
            layoutParams.height = appNoneDrawableResourceId ;
            titleHight = appNoneDrawableResourceId;
        }
        mToolbar.setVisibility(View.GONE);
        setOnClickListener(mIvInputComment);

        // Tapping the title scrolls the current page to the top and expands the header.
        titleBarWhite.getTitleTV().setOnClickListener(v->{
            goScrollToTopInterface();
        });
        tablayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {
                goScrollToTopInterfaceAnimation();
            }
        });
    }


    /**
     * With both flags the collapsing layout scrolls with content and stops at its collapsed
     * height; with none it stays fixed.
     */
    public void setAppBarScroll(boolean scroll) {
        isAppBarScroll = true;
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) titleLayout.getLayoutParams();
        if (scroll) {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        } else{
            layoutParams.setScrollFlags(0); // no scroll flags (SCROLL_FLAG_NO_SCROLL is not in support 28)
        }

    }


    /**
     * Wires the app bar: a one-time layout callback for the initial toolbar state and an offset
     * listener that runs on every scroll of the header.
     */
    private void setAppbarLayout() {

        appbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on first call so it runs only once, after the first layout; opening
                // straight onto tab 1 or 2 shows the toolbar right away.
                appbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if ((current == GAME_APPRAISE || current == GAME_DYNAMIC_DETAILS) && mToolbar.getVisibility() == View.GONE) {
                    mToolbar.setVisibility(View.VISIBLE);
                }
            }
        });
        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Working values kept as fields of the listener and overwritten on each call;
            // offsetDelta is computed from lastVerticalOffset but nothing here reads it.
            float totalScrollRange;
            int absOffset;
            int offsetDelta;
            int headHeight;
            float toolbarCollapseThreshold;
            float layoutHeight;
            float absOffsetFloat;
            float collapsedOffset;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                totalScrollRange = appBarLayout.getTotalScrollRange();
                absOffset = Math.abs(verticalOffset);
                offsetDelta = absOffset - lastVerticalOffset;
                if (isAppBarScroll) {
                    if(2==gamePlatformId){
                        headHeight = gameDetialSteamHeadView.getHeadHeight();
                    }else{
                        headHeight = gameDetialHeadView.getHeadHeight();
                    }
                    // Offset at which the toolbar becomes fully opaque: the active head's height
                    // minus the toolbar's height, so for a 500 px head and a 100 px toolbar it is
                    // 400.
                    toolbarCollapseThreshold = headHeight - mToolbar.getHeight();
                    //appbar 的高度
                    layoutHeight = appBarLayout.getHeight();
                    //offset的距离
                    absOffsetFloat = Math.abs(verticalOffset);
                    // Offset below which the toolbar is hidden: app bar height minus scroll range,
                    // for example 600 − 400 = 200.
                    collapsedOffset = layoutHeight - totalScrollRange;
                    //收起时显示toolbar，展开时隐藏toolbar
                    if (absOffsetFloat >= totalScrollRange) {
                        showHeaderView();
                        if(2==gamePlatformId) {
                            tvStartGameSteam.setVisibility(View.VISIBLE);
                            rlDownload.setVisibility(View.GONE);
                        }else{

                            rlDownload.setVisibility(isShowDownload==1?View.VISIBLE:View.GONE);
                            tvStartGameSteam.setVisibility(View.GONE);
                        }
                    } else {
                        hideHeaderView();
                        if(2==gamePlatformId) {
                            tvStartGameSteam.setVisibility(View.GONE);
                        }else{
                            rlDownload.setVisibility(View.GONE);
                        }
                    }
                    // Three bands set alpha: at or past the threshold it is 1, at or below
                    // collapsedOffset the toolbar is hidden at 0, and between them it is linear.
                    // With collapsedOffset 200, totalScrollRange 400 and offset 300, alpha = (300
                    // − 200) / (400 − 200) = 0.5.
                    if (absOffsetFloat >= toolbarCollapseThreshold) {
                        alpha = 1;
                        if (mToolbar.getVisibility() == View.GONE) {
                            mToolbar.setVisibility(View.VISIBLE);
                        }
                    } else if (absOffsetFloat <= collapsedOffset) {
                        if (mToolbar.getVisibility() == View.VISIBLE) {
                            mToolbar.setVisibility(View.GONE);
                        }
                        alpha = 0f;
                    } else {
                        if (mToolbar != null && mToolbar.getVisibility() == View.GONE) {
                            mToolbar.setVisibility(View.VISIBLE);
                        }
                        alpha = (absOffsetFloat - collapsedOffset) / (totalScrollRange
                                - collapsedOffset);
                    }
                    // Pull-to-refresh is enabled only while the app bar is fully expanded (offset
                    // 0).
                    if (absOffsetFloat <= 0) {
                        userInfoRefresh.setEnabled(true);
                    } else {
                        userInfoRefresh.setEnabled(false);
                    }
                    setToolbarAlpha(alpha);
                    // alpha is the shared field that play() also reads; header video runs only
                    // while the toolbar is under half opaque and the activity is resumed,
                    // otherwise both head views are paused.
                    if(alpha <0.5F && isCanHeadVideo){
                        headerVideoPlay();
                    }else{
                        headerVideoStop();
                    }

                }
            }
        });
    }

    /**
     * Calls both head views when present; the one hidden by platform id is still asked to play.
     */
    private void headerVideoPlay() {
        if(gameDetialHeadView != null) {
            gameDetialHeadView.autoPlayVideo();
        }
        if(gameDetialSteamHeadView != null){
            gameDetialSteamHeadView.startCurrentVideo();
        }
    }
    private void headerVideoStop(){
        if (gameDetialHeadView != null) {
            gameDetialHeadView.pauseVideo();
        }
        if (gameDetialSteamHeadView != null) {
            gameDetialSteamHeadView.pauseCurrentVideo();
        }
    }

    /**
     * Returns the regular head view's state for non-Steam games whenever that view exists. The
     * Steam head is consulted otherwise.
     */
    public boolean isInPlayingState(){
        if (gameDetialHeadView != null && 2 != gamePlatformId) {
            return gameDetialHeadView.isVideoPlaying();
        }
        if (gameDetialSteamHeadView != null) {
            return gameDetialSteamHeadView.isCurrentVideoPlaying();
        }
        return false;
    }

    /**
     * 设置头部视频顶部是否显示
     */
    private void headerVideoStopPlay(boolean isCover) {
        // Passes the flag to whichever head views exist; play() sends false on a first load of
        // tabs 1 and 2 and true before playing.
        if (gameDetialHeadView != null) {
           gameDetialHeadView.setTopIsShow(isCover);
        }
        if (gameDetialSteamHeadView != null) {
            gameDetialSteamHeadView.setTopIsShow(isCover);
        }
    }


    /**
     * The follow request always goes out; the game detail is requested only when isShowDownload is
     * 0.
     */
    private void loadData() {
        mPresenter.followGame(mGameId, pointType);
        if (isShowDownload == 0) {
            mPresenter.loadGameDetail();
        }
    }

    /**
     * Public entry for fragments: marks the next response as a refresh and sends only the follow
     * request.
     */
    public void loadGameData() {
        isRefreshFirstLoad = false;
        mPresenter.followGame(mGameId, pointType);
    }

    @Override
    protected View getSimpleLoadingView() {
        return materialLoadingView;
    }

    @Override
    protected void initData() {
        // Must run before initWidgets, which uses mGameId and pointType through loadData.
        isShowDownload = PreferenceHelper.getInt(getContext(), "isShowDownload", 0);
        // Tab titles in pager order; current indexes this array for analytics, so "game_flag" must
        // be 0, 1 or 2.
        titles = new String[]{getString(R.string.a_8001), getString(R.string.a_3106), getString(R.string.a_1403)};
        if (null != getIntent()) {
            Bundle intent = getIntent().getExtras();
            mGameId = intent.getString("gameId");
            mGameName = intent.getString("gameName");
            pointType = intent.getString("detailssource");
            isAd = intent.getBoolean("key_jump_is_ad");
            //1.跳转需要传入当前是哪个页面
            current = intent.getInt("game_flag", 0);
            // Key combines a fixed prefix with the current user id, so each user has a separate
            // setting that defaults to 1.
            autostae = PreferenceHelper.getInt(this, "set_auto_fouce_sp" + UserSession.getInstance().getUserId(), 1);

            new SensorsTracker().isCurrentUser("gameDetails")
                    .addProperty("gameID", mGameId)
                    .addProperty("gameName", mGameName)
                    .addProperty("DetailstabType", titles[current])
                    .addProperty("detailssource", pointType)
                    .isLoggedIn();
        }
    }

    /**
     * 设置右上角更多菜单
     */
    private void initMoreButton(GameDetailsData data) {
        // Share status 1 selects menu_game_detail; any other value, including the default 0,
        // selects menu_appraise.
        int shareStatus = PreferenceHelper.getInt(AppStoreApplication.appContext, "app_share_status", 0);
        titleBarWhite.setUpRightMenu(R.drawable.icon_head_info, shareStatus != 1 ? R.menu.menu_appraise : R.menu.menu_game_detail, item -> {
            switch (item.getItemId()) {
                case R.id.menu_share:
                    // Share runs only when the response carries share info; otherwise the tap does
                    // nothing.
                    if (data.getShareInfo() != null) {
                        ShareEntity shareEntity = ShareInfoBean.getShareEntity(data.getShareInfo(), mGameId, "游戏详情");
                        ShareHelper.shareGameDetailWithPlatform(getContext(), shareEntity, data, 0, null);
                    }

                    break;
                case R.id.menu_report:
                    // Logged-out users are sent to login and the report dialog is not shown.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        Navigator.openLogin(this);
                        return false;
                    }
                    final String[] strings = getResources().getStringArray(R.array.gameReportList);
                    // The chosen report text, found by which in gameReportList, is sent with the
                    // game id in both id slots; success and failure both dismiss the loading view
                    // and show a toast, but only while the activity is not finishing.
                    ListDialogHelper.showListDialog(getContext(), strings, (dialog, view, which, text) -> {
                        MomentRequest.getInstance().sendComment(2, strings[which], mGameId, mGameId,
                                new LoadingObserver((MvpView) getContext(), o -> {
                                    if (getContext() != null && ((MvpView) getContext()).isAlived()) {
                                        ((BaseMvpActivity) getContext()).simpleLoadingViewDismiss();
                                        ToastUtil.s(getContext(), R.string.a_3527);
                                    }
                                }, e -> {
                                    if (getContext() != null && ((MvpView) getContext()).isAlived()) {
                                        ((BaseMvpActivity) getContext()).simpleLoadingViewDismiss();
                                        ToastUtil.s(getContext(), R.string.a_0070);
                                    }
                                }));
                    });
                    break;
                default:
                    break;
            }
            // The listener returns false on every path, including after a share or report.
            return false;
        });
    }

    @Override
    public boolean isAlived() {
        // Liveness check used by the report callbacks before touching views.
        return !isFinishing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded; anything else is ignored after the superclass
        // call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case COMMENT_UPDATE_DELETE_RESULT:
                    if (mGameInsidePageAdapter != null) {
                        // getCurrentFragment is looked up by fixed index here, so both the detail
                        // and the comment page get the result whichever tab is visible.
                        Fragment item = mGameInsidePageAdapter.getCurrentFragment(GAME_DETAILS);
                        if (item != null && item instanceof GameDetailFragment) {
                            ((GameDetailFragment) item).onActivityResult(requestCode, resultCode, data);
                        }
                        Fragment gameAppraiseItem = mGameInsidePageAdapter.getCurrentFragment(GAME_APPRAISE);
                        if (gameAppraiseItem != null && gameAppraiseItem instanceof GameCommentFragment) {
                            ((GameCommentFragment) gameAppraiseItem).onActivityResult(requestCode, resultCode, data);
                        }
                    }
                    break;
                case COMMENT_RESULT:
                    //刷新评论
                    if (mGameInsidePageAdapter != null) {
                        Fragment item = mGameInsidePageAdapter.getCurrentFragment(GAME_DETAILS);
                        if (item != null && item instanceof GameDetailFragment) {
                            ((GameDetailFragment) item).onActivityResult(requestCode, resultCode, data);
                        }
                        Fragment gameAppraiseItem = mGameInsidePageAdapter.getCurrentFragment(GAME_APPRAISE);
                        if (gameAppraiseItem != null && gameAppraiseItem instanceof GameCommentFragment) {
                            ((GameCommentFragment) gameAppraiseItem).onActivityResult(requestCode, resultCode, data);
                        }
                    }
                    break;
                case 10001: {
                    if (mGameInsidePageAdapter != null) {
                        // Unlike the two cases above, this request code goes only to the fragment
                        // on the visible page.
                        Fragment item = mGameInsidePageAdapter.getCurrentFragment(mVpGameinside.getCurrentItem());
                        if (item != null) {
                            if (item instanceof GameDetailFragment) {
                                ((GameDetailFragment) item).onActivityResult(requestCode, resultCode, data);
                            } else if (item instanceof GameCommentFragment) {
                                ((GameCommentFragment) item).onActivityResult(requestCode, resultCode, data);
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * The parameter shadows the field: 0 targets the detail fragment, 1 the comment fragment, any
     * other value does nothing; both calls pass GAME_DETAILS as the argument.
     */
    public void deleteComment(int current) {

        if (mGameInsidePageAdapter != null) {
            if (current == 0) {
                Fragment item = mGameInsidePageAdapter.getCurrentFragment(GAME_DETAILS);
                if (item != null && item instanceof GameDetailFragment) {
                    ((GameDetailFragment) item).deleteComment(GAME_DETAILS);
                }
            } else if (current == 1){
                Fragment gameAppraiseItem = mGameInsidePageAdapter.getCurrentFragment(GAME_APPRAISE);
                if (gameAppraiseItem != null && gameAppraiseItem instanceof GameCommentFragment) {
                    ((GameCommentFragment) gameAppraiseItem).deleteComment(GAME_DETAILS);
                }
            }
        }
    }

    /**
     * Looks up the download record by the game id; with no record or a status of 4 or more it
     * relabels the source and simulates a tap on rlDownload, so the click handler bound in
     * initDownload starts the download.
     */
    public void startDownLoad(){
        DownloadGameBean downloadGameBean = downloadGameBeanManager.findByPackageName(detail.getGameId());
        if (downloadGameBean==null || downloadGameBean.getDownloadStatus() >= 4) {
            downloadSource = "领礼包的时候弹出的下载弹窗";
            rlDownload.performClick();
        }

    }

    public void setRefreshFirstLoad(boolean firstLoad) {
        isRefreshFirstLoad = firstLoad;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (VideoPlayerManager.getInstance().onBackPressed(this)){
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);

    }
    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, 0, ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    private void setTitle() {
        titleBarWhite.setTitle(mGameName);
    }
    private boolean isFirstLoad = true;
    private AppBarLayout appbarLayout;

    /**
     * 游戏详情
     */

    @Override
    public void returnGameDetailInfo(GameDetailsData response) {
        // Called before the null check so the refresh spinner stops even when the response is
        // empty.
        userInfoRefresh.finishRefresh();
        if (response == null) {
            return;
        }

        // Rebuilt on every response so the share and report actions use the latest data.
        initMoreButton(response);
        detail = response.getGameDetail();
        if (detail != null) {

            mBanners = detail.getBanner();
            mGameName = detail.getGameName();
            gameEntity = detail.getGameEntity();
            gamePlatformId = detail.getGamePlatformId();
            //设置标题
            setTitle();

            // Platform 2 shows the Steam head and configures its start button and steamUrl; every
            // other value uses the regular head and binds download state to both the header and
            // bottom-bar button sets.
            if (2 == detail.getGamePlatformId()) {
                gameDetialHeadView.setVisibility(View.GONE);
                gameDetialSteamHeadView.setVisibility(View.VISIBLE);
                gameDetialSteamHeadView.setGameDetailsData(response);
                gameDetialSteamHeadView.setData(detail,titleHight);
                setGameStateType(detail.getGameState());
                steamUrl = detail.getSteamUrl();
            } else {
                gameDetialHeadView.setVisibility(View.VISIBLE);
                gameDetialSteamHeadView.setVisibility(View.GONE);
                //设置游戏基本信息
                gameDetialHeadView.setGameDetailsData(response);
                //头视图信息
                gameDetialHeadView.setData(detail);
                //初始化下载
                initDownload(gameEntity, gameDetialHeadView.getTvStartGame(), gameDetialHeadView.getProgressBar(), gameDetialHeadView.getRlDownload());
                initDownload(gameEntity, tvStartGame, progressBar, rlDownload);
                // Exactly one banner of type 1 goes to showVideoBanner; zero, several or any other
                // type use showBanners.
                if (mBanners != null && mBanners.size() == 1 && mBanners.get(0).getType() == 1) {
                    gameDetialHeadView.showVideoBanner(mBanners.get(0));
                } else {
                    gameDetialHeadView.showBanners(mBanners);
                }


            }
        }
        // Only the first response when opened on tab 1 or 2 collapses the header and shows the
        // toolbar and comment button; isFirstLoad is cleared on every response either way.
        if ((current == GAME_APPRAISE || current == GAME_DYNAMIC_DETAILS) && isFirstLoad) {
            if (mToolbar.getVisibility() == View.GONE) {
                mToolbar.setVisibility(View.VISIBLE);
            }
            isFirstLoad = false;
            appbarLayout.setExpanded(false);
            mIvInputComment.show();
        } else {
            isFirstLoad = false;
        }


        // The adapter and page listener are created once, on the first non-empty response. On a
        // pull-to-refresh, isRefreshFirstLoad is false, so the existing pages are kept and
        // refreshed in step 2 below.
        if (mGameInsidePageAdapter == null) {
            mGameInsidePageAdapter = new GameInsidePageAdapter(getSupportFragmentManager(), response, pointType, mIvInputComment);
            mVpGameinside.setAdapter(mGameInsidePageAdapter);
            tablayout.setViewPager(mVpGameinside, titles);
            if (current >= 0) {
                mVpGameinside.setCurrentItem(current);
                // Visibility is set 100 ms later on the button's message queue; any tab above 0
                // shows it.
                mIvInputComment.postDelayed(() -> {
                    if (current > GAME_DETAILS) {
                        mIvInputComment.show();
                    } else {
                        mIvInputComment.hide();
                    }
                }, 100);
            }

            mVpGameinside.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps current in step with the pager so onClick, play and the layout
                    // callback see the selected tab.
                    current = position;
                    if (position == GAME_DETAILS) {
                        mIvInputComment.hide();
                    } else {
                        mIvInputComment.show();
                    }

                    // Tab 0 reports the details label, tabs 1 and 2 the community label, and any
                    // other index an empty string.
                    String tabType = "";
                    switch (position) {
                        case GAME_DETAILS:
                            tabType = "详情";
                            break;
                        case GAME_APPRAISE:
                        case GAME_DYNAMIC_DETAILS:
                            tabType = "社区";
                        default:
                            break;
                    }
                    if (gameEntity != null) {
                        new SensorsTracker().isCurrentUser("gameDetailstab")
                                .addProperty("gameID", gameEntity.getId())
                                .addProperty("gameName", mGameName)
                                .addProperty("DetailstabType", tabType)
                                .isLoggedIn();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // Creates pages only when no adapter exists and this is not a refresh; the block above has
        // already built one when it was null.
        initFragment(response);
        //1.注入数据
        Fragment fragment = mGameInsidePageAdapter.getCurrentFragment(mVpGameinside.getCurrentItem());
        // The comment page gets the shared comment button and the moment list reloads; the detail
        // page is left as is here.
        if (!(fragment instanceof GameDetailFragment)) {
            if (fragment instanceof GameCommentFragment) {
                ((GameCommentFragment) fragment).setInputComment(mIvInputComment);
            } else if (fragment instanceof MomentListFragment) {
                ((MomentListFragment) fragment).onRefreshData();
            }
        }

        //2.刷新时更新当前页数据
        if (!isRefreshFirstLoad) {
            Fragment fragStatus = mGameInsidePageAdapter.getCurrentFragment(mVpGameinside.getCurrentItem());
            if (fragStatus instanceof GameDetailFragment) {
                ((GameDetailFragment) fragStatus).onRefreshData(response);
            } else if (fragStatus instanceof GameCommentFragment) {
                ((GameCommentFragment) fragStatus).onRefreshData(response);
            } else if (fragStatus instanceof MomentListFragment) {
                ((MomentListFragment) fragStatus).onRefreshData();
            }
        }
    }

    /**
     * Same setup as the adapter block in returnGameDetailInfo, guarded additionally by
     * isRefreshFirstLoad.
     */
    private void initFragment(GameDetailsData response) {
        if (mGameInsidePageAdapter == null && isRefreshFirstLoad) {
            mGameInsidePageAdapter = new GameInsidePageAdapter(getSupportFragmentManager(), response, pointType, mIvInputComment);
            mVpGameinside.setAdapter(mGameInsidePageAdapter);
            tablayout.setViewPager(mVpGameinside, titles);
            if (current >= 0) {
                mVpGameinside.setCurrentItem(current);
                mIvInputComment.postDelayed(() -> {
                    if (current > GAME_DETAILS) {
                        mIvInputComment.show();
                    } else {
                        mIvInputComment.hide();
                    }
                }, 100);
            }

            mVpGameinside.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    current = position;
                    if (position == GAME_DETAILS) {
                        mIvInputComment.hide();
                    } else {
                        mIvInputComment.show();
                    }

                    String tabType = "";
                    switch (position) {
                        case GAME_DETAILS:
                            tabType = "详情";
                            break;
                        case GAME_APPRAISE:
                        case GAME_DYNAMIC_DETAILS:
                            tabType = "社区";
                        default:
                            break;
                    }
                    if (gameEntity != null) {
                        new SensorsTracker().isCurrentUser("gameDetailstab")
                                .addProperty("gameID", gameEntity.getId())
                                .addProperty("gameName", mGameName)
                                .addProperty("DetailstabType", tabType)
                                .isLoggedIn();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    private String steamUrl;

    /**
     * 特殊处理 for steam 游戏
     *
     * @param state
     */
    private void setGameStateType(String state) {
        // States "2" and "3" enable the button with different text and route taps to onClick;
        // every other state greys it out and disables it without adding a listener.
        switch (state) {
            case "2":
                tvStartGameSteam.setText(R.string.a_5088);
                tvStartGameSteam.setTextColor(ResUtil.getColor(R.color.white));
                tvStartGameSteam.setBackgroundResource(R.drawable.round_corner_6c8900_120px);
                tvStartGameSteam.setEnabled(true);
                tvStartGameSteam.setOnClickListener(this);
                break;
            case "3":
                tvStartGameSteam.setText(R.string.a_4099);
                tvStartGameSteam.setTextColor(ResUtil.getColor(R.color.white));
                tvStartGameSteam.setBackgroundResource(R.drawable.round_corner_6c8900_120px);
                tvStartGameSteam.setEnabled(true);
                tvStartGameSteam.setOnClickListener(this);
                break;
            default:
                tvStartGameSteam.setText(R.string.a_3514);
                tvStartGameSteam.setTextColor(ResUtil.getColor(R.color.color_BFBFBF));
                tvStartGameSteam.setBackgroundResource(R.drawable.bg_follow_button_bg);
                tvStartGameSteam.setEnabled(false);
                break;
        }

    }

    /**
     * 选中page
     *
     * @param comeNo
     */
    public void selectPage(int comeNo) {
        // Ignored until initView has found the pager.
        if (mVpGameinside != null) {
            mVpGameinside.setCurrentItem(comeNo);
        }
    }

    @Override
    public void returnGameCommentList(List<GameCommentBean> beanList) {

    }

    @Override
    public void returnGameCommentListFail() {

    }

    @Override
    public void returnFollowResult() {

    }

    @Override
    public void returnDeleteCommentResult() {

    }

    @Override
    public void getNullData() {

    }

    @Override
    public void showDownLoad() {
        //读取是否展示下载
        isShowDownload = PreferenceHelper.getInt(getContext(), "isShowDownload", 0);
        // Reloads the preference into isShowDownload; the switch on the platform id has only a
        // default branch.
        switch (detail.getGamePlatformId()) {
            default:
                break;
        }

    }

    @Override
    public void getNullGame() {
        // Stops the refresh spinner and swaps the content for the empty title bar, shadow and an
        // empty view whose click does nothing.
        userInfoRefresh.finishRefresh();
        titleBarEmpty.setVisibility(View.VISIBLE);
        userInfoRefresh.setVisibility(View.GONE);
        ivTopShadowEmpty.setVisibility(View.VISIBLE);
        View emptyView = EmptyViewFactory.getEmptyView(this, getString(R.string.a_8041), R.drawable.icon_nodata, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llGameEmpty.addView(emptyView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_input_comment:
                // The comment button acts on the visible page: tab 1 opens comment entry in the
                // comment fragment, tab 2 opens posting in the moment list, and tab 0 does
                // nothing.
                Fragment detailsFragment = mGameInsidePageAdapter.getCurrentFragment(mVpGameinside.getCurrentItem());
                if (current == GAME_APPRAISE) {
                    if (detailsFragment instanceof GameCommentFragment) {
                        ((GameCommentFragment) detailsFragment).onClickComment();
                    }
                } else if (current == GAME_DYNAMIC_DETAILS) {
                    if (detailsFragment instanceof MomentListFragment) {
                        ((MomentListFragment) detailsFragment).onClickMoment();
                    }
                }
                break;
            case R.id.tvStartGameSteam:
                // Nothing happens when steamUrl is empty or null.
                if (!StringUtils.isEmpty(steamUrl)) {
                    Navigator.openUrlInBrowser(this, steamUrl);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Null entity returns at once; otherwise refreshes the entity's download status, draws the
     * button text and progress, then binds the click that starts, resumes or reserves through the
     * callbacks below.
     */
    private void initDownload(GameEntity finalDetailMode, TextView tvStartGameSteam, ProgressBar progressBar, RelativeLayout rldownload) {
        if (finalDetailMode == null) return;
        DownloadManager.getInstance().refreshGameStatus(finalDetailMode);
        DownloadButtonBinder.applyStatusTextWithFollow(tvStartGameSteam, progressBar, finalDetailMode, true);
        DownloadButtonBinder.bindActionClick(downloadGameBeanManager, rldownload, tvStartGameSteam, progressBar, finalDetailMode, this, new GameDownloadView() {
            @Override
            public void bindGame(GameEntity gameEntity) {
            }

            @Override
            public void bindGameWithCallback(GameEntity gameEntity, BooleanCallback callback) {
                // For logged-in users with auto-follow not set to 1, an unfollowed game's header
                // follow button is set to 1 before the download starts.
                if (UserSession.getInstance().isLoggedIn()) {
                    if (detail != null && autostae != 1) {
                        if (detail.getFollow() == 0) {
                            //没有关注
                            gameDetialHeadView.updateFollowButton(1);
                        }
                    }
                }
                if (isAd) {
                    gameEntity.setAd(isAd);
                }
                // Uses downloadSource as it stands at the tap, which is the gift-bag label after
                // startDownLoad.
                DownloadManager.getInstance().startGameDownload(gameEntity, GameDetailActivity.this, callback, downloadSource);
            }

            @Override
            public void resetView() {
                downloadSource = "游戏内页(详情)";
            }

            @Override
            public void updateGame(GameEntity gameEntity) {
                // Reservation needs login; after it, a non-empty game id opens the reservation
                // dialog and logs the operation.
                StartupHelper.checkLogin(GameDetailActivity.this, result -> {
                    if (null != gameEntity && !StringUtils.isEmptyOrNullStr(gameEntity.getId())) {
                        showOrderDialog(gameEntity.getId());
                        new SensorsTracker().isCurrentUser("gameOperation")
                                .addProperty("gameID", gameEntity.getId())
                                .addProperty("gameName", gameEntity.getName())
                                .addProperty("articleOperationGame", "预约")
                                .isLoggedIn();
                    }
                }, "游戏详情页");

            }

            @Override
            public void clearBindings() {

            }

            @Override
            public void bindProgressViews(TextView tvStartGame, ProgressBar progressBar, RelativeLayout rlDownload) {
                // Rebinds the supplied views with the same entity this binding was made for.
                initDownload(finalDetailMode, tvStartGame, progressBar, rlDownload);
            }
        }, "游戏内页（详情）");

    }


    private void showOrderDialog(String gameId) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .customView(R.layout.dialog_ordered_view, false)
                .positiveColor(ResUtil.getColor(getContext(), R.color.style_primary_color2));
        CustomMaterialDialog dlg = new CustomMaterialDialog(builder);
        // On submit the content is reported for this game; a non-null response notifies listeners
        // of the user's game list, marks the entity as reserved, sets the activity result and
        // rebinds both download button sets.
        dlg.setSubmitListener(content -> {
            DownloadApi.getInstance().reportDownload(this, gameId, content, new BaseObserver(getMvpView(), response -> {
                if (response != null) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction("UPDATE_MINE_GAME"));
                    ToastUtil.s(getContext(), ResUtil.getString(R.string.a_3513));
                    if (gameEntity != null) {
                        gameEntity.setIsOrder(1);
                        setResultData(gameEntity);
                    }
                    initDownload(gameEntity, gameDetialHeadView.getTvStartGame(), gameDetialHeadView.getProgressBar(), gameDetialHeadView.getRlDownload());
                    initDownload(gameEntity, tvStartGame, progressBar, rlDownload);
                    if (UserSession.getInstance().isLoggedIn()) {
                        if (detail != null && autostae != 1) {
                            if (detail.getFollow() == 0) {
                                //没有关注
                                gameDetialHeadView.updateFollowButton(1);
                            }
                        }
                    }
                }
            }, apiException -> {
                // Failures show the API's error message; a null exception shows nothing.
                if (apiException != null) {
                    ToastUtil.s(getContext(), apiException.getErrorMsg());
                }
            }));
        });
        dlg.show();
    }

    /**
     * Sets status 18 on the entity itself before returning it under "for_result_key" with
     * RESULT_FIRST_USER, so the live gameEntity also carries that status afterwards.
     */
    private void setResultData(GameEntity data) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        data.setStatus(18);
        bundle.putParcelable("for_result_key", data);
        intent.putExtras(bundle);
        setResult(RESULT_FIRST_USER, intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered after super.onCreate because receiver is created in initWidgets.
        register();
    }

    @Override
    protected void onDestroy() {
        // Releases the Steam head's players, pauses both heads, releases all players and
        // unregisters the download receiver.
        super.onDestroy();

        if (gameDetialSteamHeadView != null) {
            gameDetialSteamHeadView.releaseVideoPlayers();
        }
        headerVideoStop();
        GSYVideoManager.releaseAllVideos();
        unregister();
    }


    /**
     * Last toolbar alpha from the offset listener; starts at 0, so the first onResume counts the
     * header as expanded.
     */
    private float alpha;
    private boolean isCanHeadVideo;
    @Override
    protected void onResume() {
        super.onResume();
        // Allows header video again and tries to play at once, which the offset listener cannot do
        // until the app bar moves.
        isCanHeadVideo = true;
        play();
    }

    private void play() {
        //评价、动态页首次进入时不播放头部视频

        if (current == GAME_APPRAISE || current == GAME_DYNAMIC_DETAILS) {
            // Opening on tab 1 or 2 hides the video top and skips playback until the first
            // response clears isFirstLoad.
            if (isFirstLoad) {
                headerVideoStopPlay(false);
                return;
            }
        }

        if (alpha < 0.5F && isCanHeadVideo) {
            headerVideoStopPlay(true);
            headerVideoPlay();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Blocks header playback from offset changes while paused, then stops both heads and
        // releases every player.
        isCanHeadVideo = false;
        headerVideoStop();
        GSYVideoManager.releaseAllVideos();
    }

    private void register(){
        // Progress events apply only when the bean's id equals the loaded game's id; they update
        // the download URL, sync the entity and redraw both button sets.
        receiver.setListener(new DownloadFileBroadcastReceiver.FileDownloadCallback() {
            @Override
            public void onProgress(DownloadGameBean downloadGameBean) {
                LogUtils.i(TAG, "progress taskid=" +downloadGameBean.getDownloadId() + "   soFarBytes = " +
                        downloadGameBean.getSoFarBytes()+ "----totalBytes" + downloadGameBean.getTotalSize());

                if(gameEntity != null){
                    if(downloadGameBean.getId().equals(gameEntity.getId())){
                        // 持有下载包
                        gameEntity.setLastDownloadUrl(downloadGameBean.getUrl());
                        DownloadButtonBinder.syncEntityFromBean(downloadGameBean,gameEntity,GameDetailActivity.this);
                       DownloadButtonBinder.applyStatusTextWithFollow(gameDetialHeadView.getTvStartGame(), gameDetialHeadView.getProgressBar(), gameEntity, true);
                        DownloadButtonBinder.applyStatusTextWithFollow(tvStartGame, progressBar, gameEntity, true);
                        // Broadcasts the new status so gift-bag lists can refresh, then hands it
                        // to the detail page at index 0.
                        LocalBroadcastManager.getInstance(AppStoreApplication.getInstance()).sendBroadcast(new Intent("gift_bag_list_refresh").putExtra("gift_bag_game_type",gameEntity.getStatus()));
                        Fragment detailsFragment = mGameInsidePageAdapter.getCurrentFragment(0);
                        if (detailsFragment != null && detailsFragment instanceof GameDetailFragment) {
                            ((GameDetailFragment) detailsFragment).setGameStatus(gameEntity.getStatus());
                        }
                    }

                }

            }

            @Override
            public void onUpdateCount(String tag) {
                // A change in download count rebinds both button sets for the loaded game.
                if(gameEntity != null){
                    LogUtils.i(TAG, "下载num 改变" + gameEntity.toString());
                    initDownload(gameEntity, gameDetialHeadView.getTvStartGame(), gameDetialHeadView.getProgressBar(), gameDetialHeadView.getRlDownload());
                    initDownload(gameEntity, tvStartGame, progressBar, rlDownload);
                }
            }

            @Override
            public void onCdnUpdate(DownloadGameBean downloadGameBean) {
                if(gameEntity != null){
                    if(downloadGameBean.getId().equals(gameEntity.getId())){
                        // 持有下载包
                        gameEntity.setLastDownloadUrl(downloadGameBean.getUrl());
                    }
                }
            }
        });
        // The three actions match the three callbacks set on the receiver above.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FILE_DOWNLOAD_PROGRESS");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_NUM");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_CDN");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    private void unregister(){
        // receiver.release runs before unregistering; both are skipped if initWidgets never set
        // the broadcast manager.
        if (localBroadcastManager != null){
            receiver.release();
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }


    public void showHeaderView() {
        if (null != mVpGameinside && null != mGameInsidePageAdapter) {
            int currentItem = mVpGameinside.getCurrentItem();
            // Uses getItem on the adapter rather than getCurrentFragment; only a moment list page
            // reacts.
            Fragment fragment = mGameInsidePageAdapter.getItem(currentItem);
            if (fragment instanceof MomentListFragment) {
                ((MomentListFragment) fragment).showHeaderView();
            }
        }
    }

    public void hideHeaderView() {
        if (null != mVpGameinside && null != mGameInsidePageAdapter) {
            int currentItem = mVpGameinside.getCurrentItem();
            Fragment fragment = mGameInsidePageAdapter.getItem(currentItem);
            if (fragment instanceof MomentListFragment) {
                ((MomentListFragment) fragment).hideHeaderView();
            }
        }
    }
    //点击标题回到顶部

    public void goScrollToTopInterface(){
        // Each page type scrolls its own list to the top, then the header is expanded; any other
        // fragment type leaves the app bar as it is.
        if (null != appbarLayout && null != mGameInsidePageAdapter) {
            int currentItem = mVpGameinside.getCurrentItem();
            Fragment fragment = mGameInsidePageAdapter.getItem(currentItem);
            if (fragment instanceof GameDetailFragment) {
                ((GameDetailFragment) fragment).goScrollToTopInterface();
                appbarLayout.setExpanded(true);
            }else if(fragment instanceof GameCommentFragment){
                ((GameCommentFragment) fragment).goScrollToTopInterface();
                appbarLayout.setExpanded(true);
            }else if(fragment instanceof MomentListFragment){
                ((MomentListFragment) fragment).goScrollToTopInterface();
                appbarLayout.setExpanded(true);
            }
        }
    }
    /**
     * Called on tab reselect; scrolls the current page with animation but leaves the app bar's
     * expansion unchanged.
     */
    public void goScrollToTopInterfaceAnimation(){
        if (null != appbarLayout) {
            int currentItem = mVpGameinside.getCurrentItem();
            Fragment fragment = mGameInsidePageAdapter.getItem(currentItem);
            if (fragment instanceof GameDetailFragment) {
                ((GameDetailFragment) fragment).goScrollToTopInterfaceAnimation();
            }else if(fragment instanceof GameCommentFragment){
                ((GameCommentFragment) fragment).goScrollToTopInterfaceAnimation();
            }else if(fragment instanceof MomentListFragment){
                ((MomentListFragment) fragment).goScrollToTopInterfaceAnimation();
            }
        }
    }
}
