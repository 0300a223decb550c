/*
 * Shows the detail screen for one game list, identified by the "subjectId" extra, with a
 * collapsing header, a tabbed pager of games and comments, and pull-to-refresh. onCreate checks
 * the extras, builds the views, locks the app bar, asks the presenter for the detail and registers
 * a local broadcast receiver. The presenter answers through getGameListInfoSuc or
 * getGameListInfoFail, which fill the header, tab titles and share button and unlock app bar
 * scrolling. Header taps go through onClick to collect or uncollect, share, or a popup menu;
 * isCollectGameList holds the collect state and collectGameListSuc flips it. Local broadcasts
 * either retitle the comment tab with a new count or reload everything.
 */
package com.vellevel.appstore.discover.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.refresh.lib.widget.EvmeBexSwipeRefreshLayout;
import com.evmebex.widgets.TitleBarWhite;
import com.evmebex.widgets.sliding.SlidingTabLayout;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.discover.adapter.GameListPagerAdapter;
import com.vellevel.appstore.discover.bean.GameListBean;
import com.vellevel.appstore.discover.contract.GameListContract;
import com.vellevel.appstore.discover.fragment.GameListCommentFragment;
import com.vellevel.appstore.discover.fragment.GameListGamesFragment;
import com.vellevel.appstore.discover.presenter.GameListInfoPresenterImpl;
import com.vellevel.appstore.discover.view.GameListHeadView;
import com.vellevel.appstore.share.ShareHelper;
import com.vellevel.appstore.share.bean.ShareInfoBean;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.OptionDialogHelper;
import com.vellevel.appstore.utils.EmptyViewFactory;

/**
 * Acts as the view side of the game-list contract, so the presenter reports results through the
 * callback methods below; onClick below is the listener passed as this for the header buttons.
 */
public class GameListDetailActivity extends BaseMvpActivity<GameListContract.GameListCollectView, GameListContract.GameListCollectPresenter> implements GameListContract.GameListCollectView {

    private CollapsingToolbarLayout collapsingLayout;
    private AppBarLayout appbarLayout;
    private GameListHeadView glhView;
    private RelativeLayout rlHeadHead;
    private TitleBarWhite mTitleBar;
    private Toolbar mToolbar;
    private ViewPager gameListViewPager;
    private SlidingTabLayout stGameListTabLayout;
    //玩家点赞
    private TextView commentThetop;
    //玩家点踩
    private TextView commentStepon;
    private ImageView gameListBackImage;
    private ImageView gameListCollectionImage;
    private ImageView gameListShareImage;
    private ImageView gameListMoreImage;

    private EvmeBexSwipeRefreshLayout rlGameList;

    /**
     * Set from the bean on each successful load and flipped by collectGameListSuc; collectGameList
     * reads it to choose between collecting and removing the collection.
     */
    private boolean isCollectGameList;//游戏单是否被收藏
    /**
     * Gate for appbarListener: stays false until a successful load calls setAppBarScroll(true), so
     * offset changes are ignored while the header is pinned.
     */
    private boolean isAppBarScroll;
    /**
     * Holds the empty view built on load failure, so its own click listener can hide it before
     * retrying.
     */
    private View mView;
    private String subjectId;
    private String sheetSource;
    /**
     * Owner of the list, taken from the bean; showDeleteAndReport compares it with the current
     * user to pick menu items.
     */
    private String userId;
    private GameListPagerAdapter gameListPagerAdapter;
    private GameListBean gameListBean;

    /**
     * Measured in initView and read by initAppBar to size the toolbar, so initView must run first.
     */
    private int statusBarHeight, titleBarH;
    private LinearLayout llEditComment;
    /**
     * Last tab position picked in the tab layout; it is only written here.
     */
    private int  index ;
    /**
     * Page to open after the first successful load, from the "tab_index" extra with default 0.
     */
    private int tabIndex = 0;
    private LocalBroadcastManager localBroadcastManager;
    private GameListUpdateReceiver broadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the extras are checked, so it also runs when the activity finishes at once.
        transparentStatusBarN();
        Bundle bundle = getIntent().getExtras();
        // Missing extras or an empty subjectId finish the activity and return before any view is
        // looked up, so every later method can rely on subjectId being non-empty.
        if (null == bundle) {
            finish();
            return;
        }
        subjectId = bundle.getString("subjectId");
        sheetSource = bundle.getString("sheetSource");
        tabIndex = bundle.getInt("tab_index",0);
        if (StringUtils.isEmpty(subjectId)) {
            finish();
            return;
        }
        // Order matters: initView assigns mTitleBar, mToolbar, rlHeadHead and the measured heights
        // that initAppBar reads, and the app bar is pinned before the request so the header cannot
        // scroll while empty.
        initView();
        initAppBar();
        setAppBarScroll(false);
        reqSpecialDetail();
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        // If onCreate returned early, the adapter and the broadcast manager were never created,
        // which is why both cleanup steps check for null.
        super.onDestroy();
        if (null != gameListPagerAdapter) {
            gameListPagerAdapter.clearFragments();
        }
        unregisterBroadcast();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_game_list_detail;
    }

    @Override
    public GameListContract.GameListCollectPresenter createPresenter() {
        return new GameListInfoPresenterImpl();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, Color.TRANSPARENT, ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isAlived() {
        // Reports alive until finish() is called, including the finish() in
        // deleteCollectGameListSuc.
        return !isFinishing();
    }

    private void initView() {
        appbarLayout = (AppBarLayout) findViewById(R.id.special_appbar_layout);
        collapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.special_collapsing_layout);
        // initHeadView runs right after the header is found because it looks up its buttons inside
        // glhView.
        glhView = (GameListHeadView) findViewById(R.id.glh_view);
        initHeadView();
        rlHeadHead = (RelativeLayout) findViewById(R.id.rl_head_head);
        mToolbar = (Toolbar) findViewById(R.id.special_toolbar);
        mTitleBar = (TitleBarWhite) findViewById(R.id.special_title_bar);

        gameListViewPager = findViewById(R.id.game_list_view_pager);
        stGameListTabLayout = findViewById(R.id.st_game_list_tablayout);
        rlGameList = findViewById(R.id.rl_game_list);

        statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        titleBarH = ResUtil.getDimens(this, R.dimen.lyg_title_height_white);
        // The spinner shows from the start; colseRefresh stops it on both success and failure.
        rlGameList.setRefreshing(true);
        // A pull posts its work to run after the current event, then reloads the header data and
        // the current page's fragment together.
        rlGameList.setOnRefreshListener(()->{
            rlGameList.post(() -> {
                reqSpecialDetail();
                onRefreshing();
            });
        });
        // Selecting a tab only records its position; tapping the already-selected tab scrolls that
        // page to the top with animation.
        stGameListTabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                index = position;
            }

            @Override
            public void onTabReselect(int position) {
                goScrollToTopInterfaceAnimation();
            }
        });

        // llEditComment is assigned further down, which is fine because these callbacks only fire
        // after initView has finished.
        gameListViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fades the comment entry bar in while swiping from page 0 toward page 1:
                // positionOffset 0.75 gives alpha 0.5, and the fade tops out below 0.67; on page 1
                // it is fully opaque.
                if (position == 0){
                    llEditComment.setAlpha(positionOffset/1.5f);
                } else if (position == 1){
                    llEditComment.setAlpha(1f);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 hides the comment entry bar and page 1 shows it, so it is only usable on
                // the second page.
                if (position == 0){
                    llEditComment.setVisibility(View.GONE);
                } else if (position == 1){
                    llEditComment.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        llEditComment = findViewById(R.id.ll_edit_comment);
        // The proxy wraps the tap handler; a logged-in user goes to comment creation for this
        // subject, anyone else to login tagged with this screen as the source.
        llEditComment.setOnClickListener(new NoDoubleClickProxy(view -> {
            if (UserSession.getInstance().isLoggedIn())
                Navigator.openCommentCreate(this, 1, subjectId, "", 1);
            else Navigator.openLoginWithPoint(getContext(), "游戏单内页");
        }));
        // The adapter gets subjectId now, but its sheet source is only set once the detail has
        // loaded.
        gameListPagerAdapter = new GameListPagerAdapter(getSupportFragmentManager(), subjectId);
        gameListViewPager.setAdapter(gameListPagerAdapter);

        // Tapping the title scrolls the current page to the top and expands the header again.
        mTitleBar.getTitleTV().setOnClickListener(view -> goScrollToTopInterface());
    }

    private void initHeadView() {
        gameListBackImage = glhView.findViewById(R.id.game_list_back_image);
        gameListCollectionImage = glhView.findViewById(R.id.game_list_collection_image);
        gameListShareImage = glhView.findViewById(R.id.game_list_share_image);
        gameListMoreImage = glhView.findViewById(R.id.game_list_more_image);
        commentThetop = glhView.findViewById(R.id.comment_thetop);
        commentStepon = glhView.findViewById(R.id.comment_stepon);

        // onClick dispatches on view id; an id with no case there does nothing.
        gameListBackImage.setOnClickListener(this);
        gameListCollectionImage.setOnClickListener(this);
        gameListShareImage.setOnClickListener(this);
        gameListMoreImage.setOnClickListener(this);
        commentThetop.setOnClickListener(this);
        commentStepon.setOnClickListener(this);
    }

    private void initAppBar() {
        // Placeholder title from resources, replaced by the list name in getGameListInfoSuc.
        mTitleBar.setTitleBarWithLeftImage(ResUtil.getString(this, R.string.a_3600));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        // The toolbar starts transparent and gone; appbarListener reveals and fades it in as the
        // header collapses.
        setToolbarAlpha(0);
        CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
        // From M up the status bar is drawn over the header, so the header gets top padding and
        // the toolbar covers both bars, e.g. 72 + 144 = 216 px; below M it is just the title
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rlHeadHead.setPadding(0, statusBarHeight, 0, 0);
            lp.height = statusBarHeight + titleBarH;
        } else {
            rlHeadHead.setPadding(0, 0, 0, 0);
            lp.height = titleBarH;
        }
        mToolbar.setVisibility(View.GONE);
        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appbarListener(verticalOffset);
            }
        });
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // The receiver compares against these same literals, so a sender must use each string
        // exactly, including the trailing semicolon on the count action.
        intentFilter.addAction("comment_update_num;");
        intentFilter.addAction("game_list_update");
        //创建广播管理器
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Kept in a field so unregisterBroadcast removes this same instance.
        broadcastReceiver = new GameListUpdateReceiver();
        //注册广播接收器
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 评论数变化时更新标签标题，游戏单更新时重新加载
     */
    private class GameListUpdateReceiver extends BroadcastReceiver {
        /**
         * A count update rebuilds both tab titles, and only once a bean is loaded; the count
         * suffix appears only when getDisplayUp is non-empty, e.g. replyNum 5 gives the second
         * title plus "(5)". A missing extra counts as 0.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("comment_update_num;".equals(intent.getAction())) {
                int replyNum = intent.getIntExtra("replyNum", 0);
                if (stGameListTabLayout != null && gameListViewPager != null && gameListBean != null)
                    stGameListTabLayout.setViewPager(gameListViewPager, new String[]{getString(R.string.a_3601),
                            StringUtils.isEmpty(gameListBean.getDisplayUp()) ? getString(R.string.a_3602):getString(R.string.a_3602) + "("+replyNum+")"});
            } else if ("game_list_update".equals(intent.getAction())) {
                // The same reload as pull-to-refresh; deleteCollectGameListSuc sends this action
                // too.
                reqSpecialDetail();
                onRefreshing();
            }
        }
    }

    private void unregisterBroadcast() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * oh is the part of the app bar that never scrolls away; up to oh the toolbar is hidden with
     * alpha 0, from the full scroll range on it is opaque, and between them alpha is linear.
     * Example: height 600, range 500 gives oh 100, and offset 300 gives (300 - 100) / (500 - 100)
     * = 0.5.
     */
    private void appbarListener(int verticalOffset) {
        if (isAppBarScroll) {
            float appbarHeigth = appbarLayout.getHeight();
            float headHeight = appbarLayout.getTotalScrollRange();
            float offset = Math.abs(verticalOffset);
            float oh = appbarHeigth - headHeight;
            float alpha=0;
            if (offset >= headHeight) {
                if (mToolbar.getVisibility() == View.GONE) {
                    mToolbar.setVisibility(View.VISIBLE);
                }
                alpha = 1f;
            } else if (offset <= oh) {
                if (mToolbar.getVisibility() == View.VISIBLE) {
                    mToolbar.setVisibility(View.GONE);
                }
                alpha = 0f;
            } else {
                if (mToolbar.getVisibility() == View.GONE) {
                    mToolbar.setVisibility(View.VISIBLE);
                }
                alpha = (offset-oh)/(headHeight-oh);
            }
            // Pull-to-refresh is enabled only when the header is fully expanded, so a pull does
            // not compete with collapsing it.
            if (offset<=0)
                rlGameList.setEnabled(true);
            else  rlGameList.setEnabled(false);
            setToolbarAlpha(alpha);
        }
    }

    /**
     * Callers pass 0, 1 or a ratio between them; only values above 1 are clamped.
     */
    private void setToolbarAlpha(float alpha){
        if (alpha > 1)
            alpha = 1;
        mToolbar.setAlpha(alpha);
    }

    /**
     * Flags 0 pin the collapsing layout; scroll plus exit-until-collapsed lets it scroll away
     * until only its minimum height is left.
     */
    private void setAppBarScroll(boolean isScroll) {
        isAppBarScroll = isScroll;
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
        if (isScroll) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            params.setScrollFlags(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The share case reads gameListBean, which is set by getGameListInfoSuc.
        switch (v.getId()) {
            case R.id.game_list_back_image:
            case R.id.special_back_image:
                finish();
                break;
            case R.id.game_list_collection_image:
                collectGameList();
                break;
            case R.id.game_list_share_image:
                ShareEntity shareEntity = ShareInfoBean.getShareEntity(gameListBean.getShareInfo(), gameListBean.getGameSubjectId(), "游戏单");
                // A null entity from getShareEntity skips sharing without any message.
                if (shareEntity != null)
                    ShareHelper.shareWithPlatform(GameListDetailActivity.this, shareEntity, 0, null);
                break;
            case R.id.game_list_more_image:
                showDeleteAndReport(gameListMoreImage);
                break;
            // Taps on the empty layout retry the detail request.
            case R.id.special_empty_layout:
                reqSpecialDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: subject id, network, login, then the current collect state
     * decides which presenter call is made; the result comes back through the matching success
     * callback.
     */
    private void collectGameList() {
        if (StringUtils.isEmpty(subjectId)) {
            return;
        }
        if (!DeviceUtils.isNetWorkConnected(this)) {
            ToastUtil.showToast(GameListDetailActivity.this, getResources().getString(R.string.a_0210));
        } else if (!UserSession.getInstance().isLoggedIn()) {
            Navigator.openLogin(getContext());
        } else if (!isCollectGameList) {
            getPresenter().collectGameList(subjectId);
        } else {// 取消收藏
            getPresenter().deleteCollectGameList(subjectId);
        }

    }

    /**
     * 获取游戏单内页信息
     */
    private void reqSpecialDetail() {
        // Being offline goes straight to the failure callback, so it shows the same empty state as
        // a failed request; the presenter check covers calls made while it is not attached.
        if (!DeviceUtils.isNetWorkConnected(this)) {
            ToastUtil.showToast(GameListDetailActivity.this, getResources().getString(R.string.a_0210));
            getGameListInfoFail();
        } else {
            if (null != getPresenter()){
                getPresenter().collectGameListWithName(subjectId, sheetSource);
            }
        }
    }

    /**
     * In use are two cases: (false, true) shows the loaded header and unlocks scrolling, and
     * (true, false) pins the header, shows an opaque toolbar and builds the empty view; (true,
     * true) shows the header but keeps it pinned.
     */
    private void isShowEmptyView(boolean isShow, boolean specialSuc) {
        if (isShow) {
            setAppBarScroll(false);
            if (specialSuc) {
                glhView.setVisibility(View.VISIBLE);
                mToolbar.setVisibility(View.GONE);
                setToolbarAlpha(0);
            } else {
                setToolbarAlpha(1);
                mToolbar.setVisibility(View.VISIBLE);
                glhView.setVisibility(View.GONE);
                // Its retry click hides this empty view and sends the request again.
                mView = EmptyViewFactory.getEmptyView(GameListDetailActivity.this,
                        getString(R.string.a_8031), R.drawable
                                .icon_nodata, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mView.setVisibility(View.GONE);
                                reqSpecialDetail();
                            }
                        });
            }
        } else {
            setToolbarAlpha(0);
            glhView.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.GONE);
            setAppBarScroll(true);
        }
    }

    @Override
    public void getGameListInfoSuc(GameListBean bean) {
        // Stored even when null, so the receiver's null check also skips count updates after an
        // empty result.
        gameListBean = bean;
        colseRefresh();
        if (bean == null){
            isShowEmptyView(true,false);
        } else {
            gameListPagerAdapter.setSheetSource(sheetSource);
            // Only a positive tabIndex moves the pager; 0 leaves it on the first page.
            if (tabIndex>0) gameListViewPager.setCurrentItem(tabIndex);
            isShowEmptyView(false,true);
            isCollectGameList = bean.getIsCollect();// 是否收藏该游戏单
            userId = bean.getUserId();
            glhView.setData(bean);
            mTitleBar.setTitleBarWithLeftImage(bean.getGameSubjectName());
            stGameListTabLayout.setViewPager(gameListViewPager, new String[]{getString(R.string.a_3601),
                    StringUtils.isEmpty(bean.getDisplayUp()) ? getString(R.string.a_3602):getString(R.string.a_3602) + "("+bean.getReplyNum()+")"});
            // The share button shows only when the stored "app_share_status" is 1 and the bean's
            // share info has status 1; e.g. setting 1 with share status 0 still hides it.
            int appShareStatus = PreferenceHelper.getInt(AppStoreApplication.appContext,"app_share_status",0);
            int status = appShareStatus==1?View.VISIBLE:View.GONE;
            if (bean.getShareInfo() == null || bean.getShareInfo().getStatus() !=1){
                status = View.GONE;
            }
            gameListShareImage.setVisibility(status);
        }
    }

    @Override
    public void getGameListInfoFail() {
        colseRefresh();
        isShowEmptyView(true, false);
    }

    @Override
    public void collectGameListSuc() {
        // Flips the local flag instead of reloading, then updates the icon and toast to match the
        // new state.
        isCollectGameList = !isCollectGameList;
        if (isCollectGameList) {
            gameListCollectionImage.setImageResource(R.drawable.icon_game_list_collection_select);
            ToastUtil.showLongToastById(GameListDetailActivity.this, R.string.a_4028);
        } else {
            gameListCollectionImage.setImageResource(R.drawable.icon_game_list_collection);
            ToastUtil.showLongToastById(GameListDetailActivity.this, R.string.a_4029);
        }
        // Lets other screens listening for these actions refresh their own lists.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("game_list_favorite"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("UPDATE_MINE_GAME"));
    }

    @Override
    public void collectGameListFail() {

    }

    @Override
    public void deleteCollectGameListSuc() {
        // Tells listeners the list changed, then closes this screen.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("game_list_update"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("UPDATE_MINE_GAME"));
        finish();
    }

    @Override
    public void deleteCollectGameListFail() {
    }

    /**
     * 显示删除和举报
     */
    private void showDeleteAndReport(View v) {
        // The owner keeps edit and delete, while anyone else keeps only report, based on userId
        // from the last loaded bean.
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.inflate(R.menu.menu_game_list_mine);
        if (UserSession.getInstance().isCurrentUser(userId)) {
            popupMenu.getMenu().removeItem(R.id.menu_report);
        } else {
            popupMenu.getMenu().removeItem(R.id.menu_edit);
            popupMenu.getMenu().removeItem(R.id.menu_delete);
        }

        // Returning true marks the click as handled; delete always does, edit only when a check
        // fails, and cases that break fall through to false.
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                // 删除
                case R.id.menu_delete:
                    if (!DeviceUtils.isNetWorkConnected(GameListDetailActivity.this)) {
                        ToastUtil.showToast(GameListDetailActivity.this, getResources().getString(R.string.a_0210));
                    } else if (!UserSession.getInstance().isLoggedIn()) {
                        Navigator.openLogin(getContext());
                    } else {
                        // Confirming sends the presenter call with subjectId; the cancel handler
                        // does nothing.
                        DialogFactory.createDualButtonDialog(getContext(), R.string.a_3603, 
                                R.string.a_0016, R.string.a_0027, 
                                (dialog, which) -> {//sure
                                    getPresenter().getGameListInfo(subjectId);
                        }, 
                                (dialog, which) ->{
                                    
                        });
                    }
                    return true;

                // 编辑
                case R.id.menu_edit:
                    if (!DeviceUtils.isNetWorkConnected(GameListDetailActivity.this)) {
                        ToastUtil.showToast(GameListDetailActivity.this, getResources().getString(R.string.a_0210));
                        return true;
                    } else if (!UserSession.getInstance().isLoggedIn()) {
                        Navigator.openLogin(getContext());
                        return true;
                    } else {
                        // Edit opens only when the bean is loaded and its platform is non-empty.
                        if (gameListBean != null && !StringUtils.isEmpty(gameListBean.getPlatform()))
                            Navigator.openCreateGameList(GameListDetailActivity.this,gameListBean.getPlatformId(),gameListBean);
                    }
                    break;

                // 举报
                case R.id.menu_report:
                    // Opens the report options dialog from the string array for this subject.
                    OptionDialogHelper.showOptionDialogAndSubmit(this, R.array.momentReportList,
                            7, subjectId, "");
                    break;

                default:
                    break;

            }
            return false;
        });
        popupMenu.show();
    }

    public void colseRefresh() {
        // The null check covers calls made before initView assigns the layout.
        if (null != rlGameList)
            rlGameList.setRefreshing(false);
    }

    /**
     * 刷新
     */
    private void onRefreshing() {
        if (null != gameListPagerAdapter) {
            // Reloads the pager's current item. Any
            // fragment that is not GameListGamesFragment is cast to GameListCommentFragment, so a
            // third page type would throw ClassCastException.
            Fragment fragment = gameListPagerAdapter.getItem(gameListViewPager.getCurrentItem());
            if (null != fragment) {
                if (fragment instanceof GameListGamesFragment) {
                    ((GameListGamesFragment) fragment).onFirstLoaded();
                } else {
                    ((GameListCommentFragment) fragment).onFirstLoaded();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 20 go to the comment fragment only when it is the current page;
        // super runs for every code afterwards.
        switch (requestCode){
            case 1:
            case 20:
                if (null != gameListPagerAdapter){
                    Fragment mFragment = gameListPagerAdapter.getCurrentFragment(gameListViewPager.getCurrentItem());
                    if (null != mFragment && mFragment instanceof GameListCommentFragment){
                        ((GameListCommentFragment)mFragment).onActivityResult(requestCode,resultCode,data);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    public void goScrollToTopInterface() {
        // Scrolls the current page to the top and expands the app bar so the header is visible
        // again; pages of any other type are left alone.
        if (null == appbarLayout) return;
        int mCurrentItem = gameListViewPager.getCurrentItem();
        Fragment mFragment = gameListPagerAdapter.getItem(mCurrentItem);
        if (mFragment instanceof GameListGamesFragment) {
            ((GameListGamesFragment) mFragment).goScrollToTopInterface();
            appbarLayout.setExpanded(true);
        } else if (mFragment instanceof GameListCommentFragment) {
            ((GameListCommentFragment) mFragment).goScrollToTopInterface();
            appbarLayout.setExpanded(true);
        }
    }

    /**
     * Animated version for re-tapping a tab; unlike goScrollToTopInterface it leaves the app bar
     * as it is.
     */
    public void goScrollToTopInterfaceAnimation() {
        int mCurrentItem = gameListViewPager.getCurrentItem();
        Fragment mFragment = gameListPagerAdapter.getItem(mCurrentItem);
        if (mFragment instanceof GameListGamesFragment) {
            ((GameListGamesFragment) mFragment).goScrollToTopInterfaceAnimation();
        } else if (mFragment instanceof GameListCommentFragment) {
            ((GameListCommentFragment) mFragment).goScrollToTopInterfaceAnimation();
        }
    }

}
