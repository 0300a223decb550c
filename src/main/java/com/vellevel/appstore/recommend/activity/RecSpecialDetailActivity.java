/*
 * Shows one topic's detail screen. onCreate reads a subject id and an optional image url from the
 * intent, builds the views and asks the presenter for data. The presenter answers through
 * reqSpecialSuc or reqSpecialFail, which fill a collapsing header and a RecyclerView of content
 * rows with a footer. The header gets colors, a title, and either a cover image or a video that
 * can play on its own. App bar offset changes fade the toolbar in and out and start or stop the
 * header video. A local broadcast receiver keeps download progress in the rows current. The flags
 * isCanHeadVideo, recyclerViewScrolled and isAppBarScroll coordinate these callbacks.
 */
package com.vellevel.appstore.recommend.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.intent.IntentManager;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ImmersiveModeUtils;
import com.evmebex.android.lib.utils.NoDoubleClickProxy;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.base.observer.BaseObserver;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.project.preferences.PreferenceHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.download.DownloadButtonBinder;
import com.vellevel.appstore.download.DownloadManager;
import com.vellevel.appstore.download.repository.DownloadApi;
import com.vellevel.appstore.download.bean.DownloadGameBean;
import com.vellevel.appstore.download.listener.BooleanCallback;
import com.vellevel.appstore.download.listener.DownloadFileBroadcastReceiver;
import com.vellevel.appstore.download.listener.GameItemListener;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.recommend.adapter.RecSpecialDetailAdapter;
import com.vellevel.appstore.recommend.bean.SpecialBaseBean;
import com.vellevel.appstore.recommend.bean.SpecialContentInfo;
import com.vellevel.appstore.recommend.bean.SpecialDetailBean;
import com.vellevel.appstore.recommend.bean.SpecialDetailInfo;
import com.vellevel.appstore.recommend.fragment.RecSpecialDetailRightDialogFragment;
import com.vellevel.appstore.recommend.mvp.SpecialDetailContract;
import com.vellevel.appstore.recommend.presenter.SpecialDetailPresenter;
import com.vellevel.appstore.recommend.utils.RecycleViewDivider;
import com.vellevel.appstore.share.ShareHelper;
import com.vellevel.appstore.share.bean.ShareInfoBean;
import com.vellevel.appstore.utils.EmptyViewFactory;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;
import com.vellevel.appstore.widgets.CustomMaterialDialog;
import com.vellevel.video.TXMStandardVideoPlayer;
import com.vellevel.video.helper.ScrollCalculator;
import com.vellevel.video.manager.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 大专题
 */
public class RecSpecialDetailActivity extends BaseMvpActivity<SpecialDetailContract.SpecialDetailView, SpecialDetailContract.SpecialDetailPresenter> implements SpecialDetailContract.SpecialDetailView {

    /**
     * Passed to the sidebar fragment. It stays 1 unless the header info carries a number that
     * parses, and goes back to 1 when parsing fails.
     */
    private int gamePlatformId = 1;

    /**
     * Runs the delayed start of the header video. onDestroy clears every pending message on it, so
     * a queued startPlayLogic cannot run after the screen is destroyed. It is created in initView,
     * and onDestroy relies on that.
     */
    private Handler mHandler;
    /**
     * Header video player. setCoverChange shows it instead of specialImage only when the header
     * item has type 3.
     */
    private TXMStandardVideoPlayer sampleCoverVideo;

    @Override
    public int getResourceId() {
        return R.layout.activity_rec_special_detail;
    }

    @Override
    public SpecialDetailContract.SpecialDetailPresenter createPresenter() {
        return new SpecialDetailPresenter();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        // The status bar is made transparent so the colored header reaches the top edge.
        // initAppBar adds the status bar height to the title area on M and above.
        ImmersiveModeUtils.immersiveAboveAPI23(this, Color.TRANSPARENT, ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    private CoordinatorLayout coordinatorLayout;
    private LinearLayout llTitleBarLayout;
    private RelativeLayout rlTitleBarLayout;
    private LinearLayout titleCommentRow;
    private TextView tvTitle;
    private ImageView ivBack;

    private AppBarLayout appbarLayout;
    private CollapsingToolbarLayout collapsingLayout;
    private RelativeLayout topLayout;
    private RelativeLayout coverLayout;
    private ImageView specialImage;
    private TextView specialImageType;

    private TextView typeText;
    private TextView titleText;
    private TextView msgText;
    private LinearLayout msgTextRow;
    private RelativeLayout titleLayout;
    private ImageView backImage;
    private Toolbar mToolbar;
    private LinearLayout mShareIV;
    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private RecSpecialDetailAdapter specialAdapter;
    private ImageView ivShare;
    private ImageView ivCommentShare;
    private ImageView ivComment;


    /**
     * Both are read once from the intent in onCreate. subjectId keys the request, the discussion
     * screen and the share entity. On Lollipop or later, a non-empty url makes the cover a square
     * loaded straight from this url, and setHeaderData then leaves the cover alone.
     */
    private String subjectId;
    private String url;
    /**
     * Last successful response, null until reqSpecialSuc stores it. The footer, empty view, share
     * and sidebar code all read it.
     */
    private SpecialDetailBean detailBean;

    /**
     * Fallback colors used when the server's color strings do not parse. They are set in initView.
     */
    private int bgDefaultColor;
    private int foreDefaultColor;
    private int screenWidth;
    private int statusbarheight;
    private int titleBarH;

    /**
     * Rows shown by the adapter. The list is handed to the adapter's constructor and refilled in
     * place by reqSpecialSuc, never reassigned. The download receiver looks rows up in it by
     * index.
     */
    private List<SpecialContentInfo> specialList;
    /**
     * Copy of the detail's game list. Whether it is empty decides if the sidebar button shows and
     * how tall the spacer is in the footer and the empty view.
     */
    private ArrayList<GameEntity> gameEntities;
    private View mView;

    private LinearLayout evaluationComment;
    private View shadowView;
    private TextView tvShowSidebar;
    private TextView evaluationCommentCount;
    private TextView tvCommentCount;
    private SpecialDetailInfo detailHeadInfo;

    private String videoUrl;           //大专题头部是否可以播放的视频
    /**
     * True only while the header item is a video. The layout listener in showCoverVideo checks it
     * before the first autoplay.
     */
    private boolean topIsVideo;
    /**
     * Gate for headerVideoPlay. Each call that gets through sets it false, so at most one start is
     * queued. headerVideoStop, onResume or the first layout after showCoverVideo set it true
     * again; onPause sets it false.
     */
    private boolean isCanHeadVideo;

    private RecSpecialDetailRightDialogFragment fragment;

    /**
     * Created at the end of onCreate, after initView has attached the scroll listener that calls
     * it. The listener only reaches it once the user scrolls.
     */
    private ScrollCalculator scrollCalculatorHelper;
    /**
     * True while the list is being dragged or settling. Download broadcasts that arrive then skip
     * their row refresh, so a row can show older progress until the next broadcast after scrolling
     * stops.
     */
    private boolean recyclerViewScrolled = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transparentStatusBarN();
        Intent intent = getIntent();
        subjectId = intent.getStringExtra("subject_id");
        url = intent.getStringExtra("url");
        // Stops every video held by GSYVideoManager before this screen builds its own header
        // player.
        GSYVideoManager.releaseAllVideos();
        // initView must run first. initAppBar reads mToolbar and statusbarheight,
        // setSceneTransitionAnimation uses specialImage, and reqSpecialDetail can reach
        // isShowEmptyView, which touches the toolbar and the adapter.
        initView();
        initAppBar();
        setSceneTransitionAnimation();
        reqSpecialDetail();
        GSYVideoManager.releaseAllVideos();
        register();

        // Worked example: on a 2000 px tall screen, startPosition is 1000, min is (2000 − 1000) /
        // 2 = 500 and max is (1000 + 2000) / 2 = 1500. The calculator gets the band from a quarter
        // to three quarters of the screen height, together with the player view id.
        int startPosition=CommonUtil.getScreenHeight(AppStoreApplication.getInstance())/2;
        int min=(CommonUtil.getScreenHeight(AppStoreApplication.getInstance())-startPosition)/2;
        int max=(startPosition+CommonUtil.getScreenHeight(AppStoreApplication.getInstance()))/2;

        scrollCalculatorHelper=new ScrollCalculator(R.id.sampler_video_player,min,max);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        GSYVideoManager.releaseAllVideos();
        // Undoes the register call made in onCreate. It must run once per register, or the
        // receiver would stay attached to the broadcast manager.
        unregister();
        // fragment is the sidebar instance kept by showSidebar. It is null when the sidebar was
        // never opened.
        if (fragment != null) {
            fragment.onDestroy();
            fragment = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks headerVideoPlay while paused, so app bar offset changes during this time cannot
        // start the header video. onResume opens the gate again.
        isCanHeadVideo = false;
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
        isCanHeadVideo = true;
    }

    @Override
    public boolean isAlived() {
        // Part of the view contract. It turns false as soon as finish() has been called.
        return !isFinishing();
    }

    private void initView() {
        // The lists and the handler are created before any listener that uses them is attached.
        gameEntities = new ArrayList<>();
        specialList = new ArrayList<>();
        mHandler = new Handler();

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout);
        llTitleBarLayout = (LinearLayout) findViewById(R.id.ll_title_bar_layout);
        rlTitleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_bar_layout);
        titleCommentRow = (LinearLayout) findViewById(R.id.title_comment_row);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);


        appbarLayout = (AppBarLayout) findViewById(R.id.special_appbar_layout);
        collapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.special_collapsing_layout);
        topLayout = (RelativeLayout) findViewById(R.id.special_top_layout);
        coverLayout = (RelativeLayout) findViewById(R.id.special_cover_layout);
        specialImage = (ImageView) findViewById(R.id.special_image);
        specialImageType = (TextView) findViewById(R.id.special_image_type);
        sampleCoverVideo = (TXMStandardVideoPlayer) findViewById(R.id.rec_special_detail_video_item_player);

        typeText = (TextView) findViewById(R.id.special_type_text);
        titleText = (TextView) findViewById(R.id.special_title_text);
        msgText = (TextView) findViewById(R.id.special_msg_text);
        msgTextRow = (LinearLayout) findViewById(R.id.special_msg_text_row);
        titleLayout = (RelativeLayout) findViewById(R.id.special_title_layout);
        backImage = (ImageView) findViewById(R.id.special_back_image);
        mToolbar = (Toolbar) findViewById(R.id.special_toolbar);
        mShareIV = (LinearLayout) findViewById(R.id.special_share_image);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivCommentShare = (ImageView) findViewById(R.id.iv_comment_share);
        ivComment = (ImageView) findViewById(R.id.iv_comment);

        recyclerView = (RecyclerView) findViewById(R.id.special_recyclerView);
        evaluationComment = (LinearLayout) findViewById(R.id.evaluation_comment);
        shadowView = findViewById(R.id.shadow);
        tvShowSidebar = (TextView) findViewById(R.id.tv_show_sidebar);
        evaluationCommentCount = (TextView) findViewById(R.id.evaluation_comment_count);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        // Kept in a field because onScrolled asks it for the first and last visible positions.
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(WrapContentLinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), WrapContentLinearLayoutManager.VERTICAL, ResUtil.getDimens(getContext(), R.dimen.lyg_padding_20), 0));
        // Row callbacks. A tap opens the game detail with a source label. A download request goes
        // to DownloadManager with the same kind of label. A long press asks for login first, then
        // opens the order dialog, but only for a game with a non-empty id.
        specialAdapter = new RecSpecialDetailAdapter(specialList, new GameItemListener() {
            @Override
            public void onItemClick(GameEntity gameEntity, int position) {
                Navigator.openGameDetail(RecSpecialDetailActivity.this, gameEntity.getId(), gameEntity.getName(),"大专题内页",0);
            }

            @Override
            public void onItemDownload(GameEntity gameEntity, int position, BooleanCallback booleanCallback) {
                DownloadManager.getInstance().startGameDownload(gameEntity, RecSpecialDetailActivity.this, booleanCallback,"大专题内页");

            }

            @Override
            public void onItemLongClick(GameEntity gameEntity, int position) {
                StartupHelper.checkLogin(RecSpecialDetailActivity.this, success -> {
                    if (gameEntity != null && !StringUtils.isEmptyOrNullStr(gameEntity.getId())) {
                        showOrderDialog(gameEntity, position);
                    }
                }, "大专题页");
            }

        });
        recyclerView.setAdapter(specialAdapter);

        // Colors and sizes are read before setImageWidth and before any response arrives, because
        // the cover sizing and the height clamps below use screenWidth.
        bgDefaultColor = ResUtil.getColor(this, R.color.color_white);
        foreDefaultColor = ResUtil.getColor(this, R.color.color_1A1A1A);
        screenWidth = DeviceUtils.getScreenWidth(this);
        statusbarheight = DeviceUtils.getStatusBarHeight(this);
        titleBarH = ResUtil.getDimens(this, R.dimen.lyg_title_height_white);

        setImageWidth();
        setAddOnScrollListener();
        setListener();
    }

    private void setListener() {
        // iv_share is passed here through findViewById, and reqSpecialSuc passes it again as
        // ivShare when sharing is enabled. Both end in onClick.
        setOnClickListener(tvTitle, backImage, ivBack, evaluationComment, tvShowSidebar, titleCommentRow, findViewById(R.id.iv_share));
    }

    /**
     * Set only through setAppBarScroll. It is false until the first response or failure reaches
     * isShowEmptyView, so offset changes before that neither fade the toolbar nor touch the video.
     */
    private boolean isAppBarScroll;

    private void setImageWidth() {
        // Applies only on Lollipop and above with a url extra. The cover becomes a screenWidth
        // square, matching the transition path, where showView loads that url and setHeaderData
        // skips the cover. The params object is changed in place before the first layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !StringUtils.isEmpty(url)) {
            // 动画效果时图片宽高等于屏幕
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = screenWidth;
        }
    }

    private void addFooterView() {
        // Rebuilt on each successful response. removeAllFooterView below keeps at most one footer.
        // The comment label gets the formatted count with a leading space, or an empty suffix when
        // the count is 0 or there is no detail.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_special_footer_layout, null);
        TextView tvComment = (TextView) headView.findViewById(R.id.tv_special_footer_comment);
        TextView tvShare = (TextView) headView.findViewById(R.id.tv_special_footer_share);
        FrameLayout flEmpty = (FrameLayout) headView.findViewById(R.id.fl_empty);
        // With no games, the spacer is shrunk to 28 dp.
        if (gameEntities.isEmpty()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flEmpty.getLayoutParams();
            params.height = DeviceUtils.dip2px(this, 28);
            flEmpty.setLayoutParams(params);
        }
        if (detailBean != null && detailBean.getSubjectCommentCount() != 0) {
            tvComment.setText(String.format(ResUtil.getString(R.string.a_4114), " " + detailBean.getSubjectCommentCountFormat()));
        } else {
            tvComment.setText(String.format(ResUtil.getString(R.string.a_4114), ""));
        }

        // The share link is hidden unless both the stored app-wide share status and the response's
        // share info status equal 1. Either check failing hides it.
        if (PreferenceHelper.getInt( AppStoreApplication.appContext, "app_share_status", 0) != 1) {
            tvShare.setVisibility(View.GONE);
        }
        if (detailBean == null || detailBean.getShareInfo() == null || detailBean.getShareInfo().getStatus() != 1) {
            tvShare.setVisibility(View.GONE);
        }

        specialAdapter.removeAllFooterView();
        specialAdapter.addFooterView(headView);
        // Footer views reach onClick through their ids tv_special_footer_share and
        // tv_special_footer_comment.
        setOnClickListener(tvShare, tvComment);
    }

    private void setSceneTransitionAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Gives the cover image the transition name "image_view" and clears its clip bounds,
            // so a shared-element transition can target the whole image.
            specialImage.setTransitionName("image_view");
            ViewCompat.setClipBounds(specialImage, null);
            Explode explode = new Explode();
            // The explode lasts 1 ms, so the enter transition ends almost at once. Its start
            // callback serves only as the moment to set CENTER_CROP and load the intent url into
            // the cover.
            explode.setDuration(1);
            explode.setInterpolator(new LinearOutSlowInInterpolator());
            getWindow().setEnterTransition(explode);
            explode.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    specialImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    showView(url);
                }

                @Override
                public void onTransitionEnd(Transition transition) {

                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
        } else {
            // 直接显示
            showView(url);
        }
    }

    /**
     * On submit, the dialog's input goes through a login check and then to reportDownload for this
     * game. A non-null result sends the app-wide "UPDATE_MINE_GAME" broadcast, shows a toast, sets
     * the entity status to 18 and lets updateData sync the lists. An error only shows its message
     * as a toast.
     */
    private void showOrderDialog(final GameEntity gameEntity, final int position) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .customView(R.layout.dialog_ordered_view, false)
                .positiveColor(ResUtil.getColor(getContext(), R.color.style_primary_color2));

        CustomMaterialDialog customMaterialDialog = new CustomMaterialDialog(builder);
        customMaterialDialog.setSubmitListener(input -> {
            StartupHelper.checkLogin(RecSpecialDetailActivity.this, success ->
                    DownloadApi.getInstance().reportDownload(RecSpecialDetailActivity.this, gameEntity.getId(), input, new BaseObserver<>(getMvpView(),
                        result -> {
                            if (result != null) {
                                LocalBroadcastManager.getInstance(RecSpecialDetailActivity.this).sendBroadcast(new Intent().setAction("UPDATE_MINE_GAME"));
                                ToastUtil.showShortToastWithContext(getContext(), ResUtil.getString(R.string.a_3513));
                                gameEntity.setStatus(18);
                                updateData(gameEntity, position);
                            }
                        }, baseApiException -> {
                            if (baseApiException != null) {
                                ToastUtil.showShortToastWithContext(getContext(), baseApiException.getErrorMsg());
                            }
                        })), "大专题页");
        });
        customMaterialDialog.show();
    }

    /**
     * The adapter row and the detail bean's game list entry are both found by game id, as the
     * position is a content row here and a game list index from the sidebar. Each list is written
     * only when a matching entry exists. Both receive the same GameEntity object, so the state "3"
     * and order flag set below are also seen through the adapter row.
     */
    public void updateData(GameEntity gameEntity, int position) {
        // Only the first row whose content id matches is replaced and redrawn; rows with null
        // content are skipped. gameEntity.getId() must not be null, since equals is called on it.
        List<SpecialContentInfo> modelList = specialAdapter.getData();
        for (int i = 0; i < modelList.size(); i++) {
            SpecialContentInfo entity = modelList.get(i);
            if (entity != null && entity.getContent() != null && gameEntity.getId().equals(entity.getContent().getId())) {
                entity.setContent(gameEntity);
                modelList.set(i, entity);
                specialAdapter.notifyItemChanged(i);
                break;
            }
        }

        if (detailBean != null) {
            List<GameEntity> list = detailBean.getGameList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && gameEntity.getId().equals(list.get(i).getId())) {
                    // The state and order flag are set on the passed entity only when it is also
                    // in the detail's game list. A game missing there keeps its previous values.
                    gameEntity.setState("3");
                    gameEntity.setIsOrder(1);
                    list.set(i, gameEntity);
                    detailBean.setGameList(list);
                    break;
                }
            }
        }
    }

    private void initAppBar() {
        // Default title until setHeaderData replaces it with the subject name. The toolbar starts
        // transparent and is hidden below; appbarListener shows it and fades it in as the header
        // collapses.
        tvTitle.setText(ResUtil.getString(this, R.string.a_9011));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        setToolbarAlpha(0);

        // On M and above, titleLayout gets top padding equal to the status bar height and the
        // toolbar grows by the same amount. For example, a 48 px title bar and a 24 px status bar
        // give 72 px. Below M, only titleBarH is used.
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleLayout.setPadding(0, statusbarheight, 0, 0);
            layoutParams.height = titleBarH + statusbarheight;
        } else {
            titleLayout.setPadding(0, 0, 0, 0);
            layoutParams.height = titleBarH;
        }
        mToolbar.setVisibility(View.GONE);
        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appbarListener(verticalOffset);
            }
        });
    }

    /**
     * screenTop is the part of the app bar that never scrolls away. With height 900 and scroll
     * range 700, screenTop is 200. An offset of −700 reaches the range, so alpha is 1. An offset
     * of −150 stays within 200, so alpha is 0 and the toolbar is hidden. An offset of −450 gives
     * (450 − 200) / (700 − 200) = 0.5.
     */
    private void appbarListener(int verticalOffset) {
        if (isAppBarScroll) {
            float alpha;
            float totall = appbarLayout.getHeight();
            float screenTop = appbarLayout.getHeight() - appbarLayout.getTotalScrollRange();
            float currentVisibleHeight = Math.abs(verticalOffset);
            if (currentVisibleHeight >= totall - screenTop) {
                // 完全隐藏
                alpha = 1.0f;
                if (mToolbar.getVisibility() == View.GONE) {
                    mToolbar.setVisibility(View.VISIBLE);
                }
            } else {
                if (currentVisibleHeight <= screenTop) {
                    // 完全显示
                    alpha = 0.0f;
                    if (mToolbar.getVisibility() == View.VISIBLE) {
                        mToolbar.setVisibility(View.GONE);
                    }
                } else {
                    // 逐渐消失或显示
                    if (mToolbar.getVisibility() == View.GONE) {
                        mToolbar.setVisibility(View.VISIBLE);
                    }
                    alpha = (currentVisibleHeight - screenTop) / (appbarLayout.getTotalScrollRange() - screenTop);
                }
            }
            setToolbarAlpha(alpha);

            // Below 0.5 the header is visible enough and headerVideoPlay is asked to start; at 0.5
            // or above the video is released. Repeated calls do no harm, since the gate lets at
            // most one start through and headerVideoStop only releases a player outside states 0,
            // 6 and 7.
            if (alpha < 0.5) {
                headerVideoPlay(null);
            } else {
                headerVideoStop();
            }
        }
    }


    private void setToolbarAlpha(float alpha) {
        // Only the upper bound is clamped. Callers pass 0, 1 or the interpolated value, which lies
        // between them, because the middle branch of appbarListener needs an offset strictly
        // between screenTop and the scroll range.
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        mToolbar.setAlpha(alpha);
    }

    /**
     * SCROLL together with EXIT_UNTIL_COLLAPSED lets the header scroll away until only the
     * collapsed toolbar is left, while flags 0 pin it. The method also sets isAppBarScroll, which
     * gates appbarListener. Both callers pass true.
     */
    private void setAppBarScroll(boolean scroll) {
        isAppBarScroll = scroll;
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
        if (scroll) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            params.setScrollFlags(0);
        }
    }

    private void setAddOnScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItemPosition;
            int lastVisibleItemPosition;


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Forwarded first. The flag below then follows the state: dragging and settling
                // both count as scrolling, and only idle clears it.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView,newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        recyclerViewScrolled = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        recyclerViewScrolled = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        recyclerViewScrolled = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获得当前界面可见的第一个Item的position
                firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // 获得当前界面可见的最后一个Item的position
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                // Arguments are the first and last visible positions and their difference
                // (positions 3 and 7 give 4). The last one is the footer count minus one, which is
                // 0 with the single footer that addFooterView keeps.
                scrollCalculatorHelper.onScroll(firstVisibleItemPosition,
                        lastVisibleItemPosition,
                        (lastVisibleItemPosition - firstVisibleItemPosition),
                        (specialAdapter.getFooterLayoutCount() - 1));



            }
        });
    }

    @Override
    public void onClick(View view) {
        // iv_back and special_back_image both go back, and the three share ids take one path. Both
        // comment entries open the discussion screen with detailHeadInfo, which is null when the
        // response had no header name, and with subjectId.
        switch (view.getId()) {
            case R.id.tv_title:
                // 点击标题返回顶部
                goScrollToTopInterface();
                break;
            case R.id.iv_back:
            case R.id.special_back_image:
                onBackPressed();
                break;
            case R.id.special_share_image:
            case R.id.iv_share:
            case R.id.iv_comment_share:
                // 分享
                share(detailBean);
                break;
            case R.id.evaluation_comment:
            case R.id.title_comment_row: {
                IntentManager.get().setClass(this, RecommendDiscussActivity.class)
                        .put("subjectInfo", detailHeadInfo)
                        .put("subjectId", subjectId)
                        .startActivity(this);
                break;
            }
            case R.id.tv_special_footer_share: {
                share(detailBean);
                break;
            }
            case R.id.tv_special_footer_comment: {
                IntentManager.get().setClass(this, RecommendDiscussActivity.class)
                        .put("subjectInfo", detailHeadInfo)
                        .put("subjectId", subjectId)
                        .startActivity(this);
                break;
            }
            case R.id.tv_show_sidebar:
                showSidebar();
                break;
        }
    }

    /**
     * 使右侧弹出的侧边栏显示
     */
    private void showSidebar() {
        // Needs a loaded detail, and refreshes gameEntities from it on each call. The new fragment
        // replaces whatever is in fl_layout, and the transaction goes on the back stack, so back
        // removes the sidebar. The fragment is kept in the field that onDestroy clears.
        if (detailBean != null && titleText != null) {
            gameEntities.clear();
            gameEntities.addAll(detailBean.getGameList());
            FragmentManager fmgr = getSupportFragmentManager();
            FragmentTransaction ft = fmgr.beginTransaction();
            fragment = RecSpecialDetailRightDialogFragment.newInstance(gameEntities, titleText.getText().toString(), gameEntities.size(), gamePlatformId);
            ft.addToBackStack(null);
            ft.replace(R.id.fl_layout, fragment).commit();
        }
    }

    private void reqSpecialDetail() {
        // With no network, a toast is shown and the failure path runs at once, leaving the retry
        // empty view. Otherwise the presenter answers later through reqSpecialSuc or
        // reqSpecialFail.
        if (!DeviceUtils.isNetWorkConnected(this)) {
            ToastUtil.showToast(this, getResources().getString(R.string.a_0210));
            reqSpecialFail();
        } else {
            mPresenter.loadSpecialDetail(subjectId);
        }
    }

    @Override
    public void reqSpecialSuc(SpecialDetailBean specialDetailBean) {
        // Order matters here. detailBean is stored first, because setHeaderData, addFooterView and
        // the share checks read it. The result of setHeaderData decides whether the comment
        // entries show and whether detailHeadInfo is kept. The list is filled before
        // isShowEmptyView runs, and the footer comes last.
        if (specialDetailBean == null) {
            reqSpecialFail();
        } else {
            detailBean = specialDetailBean;
            setSubjectCommentCount(detailBean.getSubjectCommentCount(), detailBean.getSubjectCommentCountFormat());
            SpecialDetailInfo info = specialDetailBean.getInfo();
            boolean hasData = setHeaderData(info);
            if (hasData) {
                detailHeadInfo = info;
                evaluationComment.setVisibility(View.VISIBLE);
                titleCommentRow.setVisibility(View.VISIBLE);
                shadowView.setVisibility(View.VISIBLE);
            } else {
                detailHeadInfo = null;
                titleCommentRow.setVisibility(View.GONE);
                evaluationComment.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
            }
            // Example: "2" gives 2, while "abc", an empty string or null makes parseInt throw
            // NumberFormatException and resets the value to 1. When the header has no name,
            // detailHeadInfo is null and the previous value stays.
            if (detailHeadInfo != null) {
                try {
                    gamePlatformId = Integer.parseInt(detailHeadInfo.getGamePlatformId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    gamePlatformId = 1;
                }
            }

            gameEntities.clear();
            gameEntities.addAll(detailBean.getGameList());
            if (!gameEntities.isEmpty()) {
                tvShowSidebar.setVisibility(View.VISIBLE);
                // The label is the count followed by a resource string, so five games show "5"
                // plus that suffix.
                tvShowSidebar.setText(gameEntities.size() + ResUtil.getString(R.string.a_4082));
            } else {
                tvShowSidebar.setVisibility(View.GONE);
            }

            List<SpecialContentInfo> entityList = specialDetailBean.getContentList();
            specialList.clear();
            if (entityList != null && !entityList.isEmpty()) {
                for (int i = 0; i < entityList.size(); i++) {
                    SpecialContentInfo contentInfo = entityList.get(i);
                    // Rows of type 4 get their game's download state refreshed before they are
                    // added, so their buttons start from the current state.
                    if (contentInfo.getItemType() == 4) {
                        // 状态切换
                        DownloadManager.getInstance().refreshGameStatus(contentInfo.getContent());
                    }
                    specialList.add(contentInfo);
                }
                // A non-empty content list turns on the normal layout. An empty or null list shows
                // the empty view and keeps the header when it had a name.
                isShowEmptyView(false, hasData);
            } else {
                isShowEmptyView(true, hasData);
            }
            dismissLoadingDialog();
            // The int first holds the stored preference and is then reused for a View visibility
            // constant. It ends as VISIBLE only when the preference is 1 and the response's share
            // status is 1, and click listeners are added only in that case.
            int shareStatus = PreferenceHelper.getInt( AppStoreApplication.appContext, "app_share_status", 0);
            if (shareStatus != 1) {
                shareStatus = View.GONE;
            } else {
                shareStatus = View.VISIBLE;
            }
            if (detailBean.getShareInfo() == null || detailBean.getShareInfo().getStatus() != 1) {
                shareStatus = View.GONE;
            }
            mShareIV.setVisibility(shareStatus);
            ivShare.setVisibility(shareStatus);
            if (shareStatus == View.VISIBLE) {
                setOnClickListener(mShareIV, ivShare, ivCommentShare);
            }
            addFooterView();
        }
    }

    /**
     * Builds the share entity from the response's share info, the subject id and a source label.
     * Nothing happens when that returns null.
     */
    private void share(SpecialDetailBean detailBeanShare) {
        ShareEntity shareEntity = ShareInfoBean.getShareEntity(detailBeanShare.getShareInfo(), subjectId, "大专题");
        if (shareEntity == null) {
            return;
        }
        ShareHelper.shareWithPlatform(this, shareEntity, 0, null);
    }


    /**
     * Returns false without touching anything when the info or its subject name is empty.
     * Otherwise it applies colors and texts and returns true, even when no cover can be set. Each
     * color falls back to its default when its string does not parse.
     */
    private boolean setHeaderData(SpecialDetailInfo info) {
        if (info == null || StringUtils.isEmpty(info.getSubjectName())) {
            return false;
        }
        int bgColor = RichDataUtil.parseColorOr(info.getBgColor(), bgDefaultColor);
        int foreColor = RichDataUtil.parseColorOr(info.getForeColor(), foreDefaultColor);
        // foreColor03 is parsed from the fore color string after getColorDesc inserts "CC". It
        // goes to the adapter together with the plain fore color.
        int foreColor03 = RichDataUtil.parseColorOr(getColorDesc(info.getForeColor()), foreDefaultColor);
        specialAdapter.setColors(foreColor, foreColor03);
        coordinatorLayout.setBackgroundColor(bgColor);
        appbarLayout.setBackgroundColor(bgColor);
        mToolbar.setBackgroundColor(bgColor);
        llTitleBarLayout.setBackgroundColor(bgColor);
        rlTitleBarLayout.setBackgroundColor(bgColor);
        tvTitle.setTextColor(foreColor);
        tvTitle.setText(info.getSubjectName());
        // A background of exactly white, in any letter case, picks the first drawable or color of
        // each pair below. Any other value, including an eight-digit form, picks the second.
        ivBack.setImageDrawable(getShowWhiteBack(info.getBgColor()) ? ResUtil.getDrawable(R.drawable.btn_title_back) : ResUtil.getDrawable(R.drawable.icon_back_recspecial));
        ivComment.setImageDrawable(getShowWhiteBack(info.getBgColor()) ? ResUtil.getDrawable(R.drawable.icon_evaluation_comment) : ResUtil.getDrawable(R.drawable.icon_comment));
        ivCommentShare.setImageDrawable(getShowWhiteBack(info.getBgColor()) ? ResUtil.getDrawable(R.drawable.icon_evaluation_share_black) : ResUtil.getDrawable(R.drawable.icon_evaluation_share));
        tvCommentCount.setTextColor(getShowWhiteBack(info.getBgColor()) ? ResUtil.getColor(R.color.color_484848) : ResUtil.getColor(R.color.white));
        // applyTextColor returns the view to use, and the fields are reassigned to its result.
        // showSidebar later reads the title text from titleText.
        typeText = specialAdapter.applyTextColor(typeText, foreColor);
        typeText.setText(getString(R.string.a_9010, info.getPlatformName(), info.getReText()));
        titleText = specialAdapter.applyTextColor(titleText, foreColor);
        titleText.setText(info.getSubjectName());
        msgText = specialAdapter.applyTextColor(msgText, foreColor);
        msgText.setText(info.getReasonText());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(ResUtil.getDimens(this, R.dimen.half_dp), foreColor);
        // GradientDrawable alpha runs from 0 to 255, so 77 draws the stroke at about 30% opacity.
        shape.setAlpha(77);
        msgTextRow.setBackground(shape);

        SpecialContentInfo contentInfo = info.getHeader();
        // A missing header item falls back to a new empty bean, so the cover stays in image mode.
        if (contentInfo == null) {
            SpecialBaseBean baseBean = new SpecialBaseBean();
            showCoverImg(baseBean);
            return true;
        }
        // In the transition case, the cover loaded from the intent url is kept and topIsVideo
        // stays false, so the header video never autoplays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !StringUtils.isEmpty(url)) {
            // 动画效果时这里不进行任何操作
            return true;
        }
        // Type 3 is the only video case. Type 2 and every other type show an image and clear
        // videoUrl, which leaves headerVideoPlay nothing to parse.
        switch (contentInfo.getItemType()) {
            case 2:
                showCoverImg(contentInfo.getContent());
                topIsVideo = false;
                videoUrl = "";
                break;
            case 3:
                showCoverVideo(contentInfo.getContent());
                topIsVideo = true;
                break;
            default:
                showCoverImg(contentInfo.getContent());
                topIsVideo = false;
                videoUrl = "";
                break;
        }
        return true;
    }

    private void setSubjectCommentCount(int comment, String commentFormat) {
        // A zero or negative count hides both count labels. Otherwise both show the server's
        // formatted text.
        if (comment <= 0) {
            evaluationCommentCount.setVisibility(View.GONE);
            tvCommentCount.setVisibility(View.GONE);
        } else {
            evaluationCommentCount.setVisibility(View.VISIBLE);
            tvCommentCount.setVisibility(View.VISIBLE);
            evaluationCommentCount.setText(commentFormat);
            tvCommentCount.setText(commentFormat);
        }
    }

    /**
     * 背景色是否为白色
     */
    private boolean getShowWhiteBack(String bgColor) {
        // Examples: "#ffffff" and "#FFFFFF" give true, while "#FFFFFFFF" and "FFFFFF" give false.
        return !StringUtils.isEmpty(bgColor) && "#FFFFFF".equals(bgColor.toUpperCase());
    }

    private String getColorDesc(String color) {
        // Example: "#1a1a1a" becomes "#CC1A1A1A", since the string is uppercased and "CC" is
        // inserted after the first character. Strings shorter than two characters come back
        // unchanged.
        if (!StringUtils.isEmpty(color) && color.length() >= 2) {
            StringBuilder builder = new StringBuilder(color.toUpperCase());
            builder.insert(1, "CC");
            return builder.toString();
        }
        return color;
    }

    /**
     * Switches the header to image mode and sizes the cover from the dimensions ImageLoaderHelper
     * reads from the url. It then loads the image through showView.
     */
    private void showCoverImg(SpecialBaseBean baseBean) {
        setCoverChange(true);

        String url = baseBean.getImg();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int netHeight = ImageLoaderHelper.getHeightFromUrl(url);
        int netWidth = ImageLoaderHelper.getWidthFromUrl(url);
        // Example with a 1080 px wide screen: the bounds are 1080 × 9 / 16 = 607 and 1080. A 1200
        // × 800 image scales to 720, which is used as is. A 1080 × 400 image gives 400, raised to
        // 607. A 1000 × 2000 image gives 2160, cut to 1080. Unknown dimensions use 607.
        if (netHeight != 0 && netWidth != 0) {
            int height = (int) (netHeight * ((float) screenWidth / netWidth));
            if (height >= screenWidth) {
                layoutParams.height = screenWidth;
            } else if (height <= screenWidth * 9 / 16) {
                layoutParams.height = screenWidth * 9 / 16;
            } else {
                layoutParams.height = height;
            }
        } else {
            layoutParams.height = screenWidth*9/16;
        }
        showView(url);
    }

    /**
     * A GIF url first shows its still jpg with the GIF label, and a tap on the cover swaps in the
     * animated GIF. Any other image loads directly and shows the long-image label when
     * isAspectRatioAbove(url, 2) holds and its height exceeds the screen height.
     */
    private void showView(String url) {


        int height = ImageLoaderHelper.getHeightFromUrl(url);
        if (ImageLoaderHelper.isGifUrl(url)) {
            String imageUrl = ImageLoaderHelper.replaceGifWithJpg(url);

            ImageLoaderHelper.getInstance().displayImageWithDefaults(imageUrl, specialImage, R.drawable.default_pic, R.drawable.default_pic);

            specialImageType.setText(R.string.a_9027);
            specialImageType.setVisibility(View.VISIBLE);
        } else {
            int windowHeight = DeviceUtils.getScreenHeight(this);
            if (ImageLoaderHelper.isAspectRatioAbove(url, 2) && height > windowHeight * 1f) {
                specialImageType.setText(R.string.a_9026);
                specialImageType.setVisibility(View.VISIBLE);
            }
            ImageLoaderHelper.getInstance().displayImageWithDefaults(url, specialImage, R.drawable.default_pic, R.drawable.default_pic);
        }

        specialImage.setOnClickListener(new NoDoubleClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's visibility works as a once-only flag: after the first swap it is
                // GONE, so later taps do nothing. The current drawable is used as placeholder and
                // error image, so the still frame stays while the GIF loads.
                if (ImageLoaderHelper.isGifUrl(url) && specialImageType.getVisibility() == View.VISIBLE) {
                    ImageLoaderHelper.getInstance().displayGifImageWithDrawables(url, specialImage, specialImage.getDrawable(), specialImage.getDrawable());
                    specialImageType.setVisibility(View.GONE);
                }
            }
        }));


    }

    /**
     * Switches to video mode and stores videoUrl for later restarts. It returns without setting up
     * the player when the url does not parse, and hides the player when there is no video info.
     * Each call builds a new cover ImageView and hands it to the player setup.
     */
    private void showCoverVideo(SpecialBaseBean baseBean) {
        setCoverChange(false);
        videoUrl = baseBean.getUrl();
        // 取得需要显示的视频
        PlayVideoEntity playVideoEntity = VideoUtils.parsePlayVideoEntity(baseBean.getUrl());
        if (playVideoEntity == null) {
            return;
        }
        final TengXunYunPlayAddr videoInfo = playVideoEntity.getVideoInfo();
        String coverUrl = "";
        if (videoInfo == null) {
            sampleCoverVideo.setVisibility(View.GONE);
            return;
        } else if (!StringUtils.isEmptyOrNullStr(videoInfo.getCoverUrl())) { // 获取视频封面
            coverUrl = videoInfo.getCoverUrl();
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageLoaderHelper.getInstance().displayImageWithDefaults(coverUrl, imageView, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);


        VideoPlayerManager.getInstance().setUpVideo(getContext(), sampleCoverVideo, imageView, videoInfo.getUrl(), playVideoEntity.getTitle(), videoInfo.getSize(), 0, videoInfo.getDuration());

        // 视图布局完成后可执行获取坐标等操作
        final PlayVideoEntity data = playVideoEntity;
        // Autoplay waits for the first global layout. The listener removes itself at once, so it
        // fires only once; it then opens the gate and plays if the header is still a video.
        coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                coordinatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (topIsVideo) {
                    isCanHeadVideo = true;
                    headerVideoPlay(data);
                }
            }
        });

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sampleCoverVideo.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // 高度设置
        int height = 0;
        int width = 0;
        int netHeight = ImageLoaderHelper.getHeightFromUrl(videoInfo.getCoverUrl());
        int netWidth = ImageLoaderHelper.getWidthFromUrl(videoInfo.getCoverUrl());
        if (netHeight == 0 || netWidth == 0) {
            height = videoInfo.getHeight();
            width = videoInfo.getWidth();
        } else {
            height = netHeight;
            width = netWidth;
        }

        if (height != 0 && width != 0) {
            height = (int) ((float) screenWidth / width * height);
            if (height >= screenWidth) {
                layoutParams.height = screenWidth;
            } else if (height <= screenWidth * 9 / 16) {
                layoutParams.height = screenWidth * 9 / 16;
            } else {
                layoutParams.height = height;
            }
        } else {
            layoutParams.height = screenWidth*9/16;
        }

    }


    /**
     * Uses the entity from showCoverVideo, or parses videoUrl when appbarListener calls with null.
     * An empty videoUrl ends the call with the gate already closed. A start is only considered
     * while the player is in state 0, 6 or 7.
     */
    private void headerVideoPlay(PlayVideoEntity playVideoEntity) {
        if (isCanHeadVideo) {
            isCanHeadVideo = false;
            // 0：未播放，6：播放完成，7：播放出错
            if (sampleCoverVideo.getCurrentPlayer().getCurrentState() == 0 || sampleCoverVideo.getCurrentPlayer().getCurrentState() == 6 || sampleCoverVideo.getCurrentPlayer().getCurrentState() == 7) {
                if (playVideoEntity == null) {
                    if (StringUtils.isEmpty(videoUrl)) {
                        return;
                    }
                    playVideoEntity = VideoUtils.parsePlayVideoEntity(videoUrl);
                }
                // The delayed start is posted on Wi-Fi, or when the entity or its video info is
                // missing. On other networks with valid video info, nothing starts. The 500 ms
                // delay runs on mHandler, which onDestroy clears.
                if (CommonUtil.isWifiConnected(getContext())
                        || playVideoEntity == null
                        || playVideoEntity.getVideoInfo() == null) {
                    if (sampleCoverVideo != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sampleCoverVideo.startPlayLogic();
                            }
                        }, 500);
                    }
                }
            }
        }
    }

    /**
     * Releases the player only while its state is not 0, 6 or 7. It then always opens the gate, so
     * the next expand can start playback again.
     */
    private void headerVideoStop() {
        if (sampleCoverVideo.getCurrentPlayer().getCurrentState() != 0 && sampleCoverVideo.getCurrentPlayer().getCurrentState() != 6 && sampleCoverVideo.getCurrentPlayer().getCurrentState() != 7) {
            if (sampleCoverVideo != null) {
                sampleCoverVideo.release();
            }
        }
        isCanHeadVideo = true;
    }

    /**
     * Image mode shows the cover image and hides the player, and video mode does the reverse. The
     * type label is hidden in both modes, and showView may show it again afterwards.
     */
    private void setCoverChange(boolean isPic) {
        if (isPic) {
            specialImage.setVisibility(View.VISIBLE);
            specialImageType.setVisibility(View.GONE);
            sampleCoverVideo.setVisibility(View.GONE);
        } else {
            specialImage.setVisibility(View.GONE);
            specialImageType.setVisibility(View.GONE);
            sampleCoverVideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reqSpecialFail() {
        // Used for presenter errors, null responses and missing network. It shows the empty view
        // without a header.
        dismissLoadingDialog();
        isShowEmptyView(true, false);
    }

    /**
     * There are three layouts. With content, the header shows and the toolbar is hidden at alpha
     * 0. Empty with a header keeps that header state and adds the empty view. Empty without a
     * header hides the header and shows the toolbar fully opaque. App bar scrolling is enabled in
     * every case, which also switches on appbarListener.
     */
    private void isShowEmptyView(boolean isEmpty, boolean hasHeader) {
        if (isEmpty) {
            setAppBarScroll(true);
            if(hasHeader){
                // 有头部，无数据内容
                topLayout.setVisibility(View.VISIBLE);
                mToolbar.setVisibility(View.GONE);
                setToolbarAlpha(0);
            }else {
                // 完全无头部白条
                setToolbarAlpha(1);
                mToolbar.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            showEmptyView();
        } else {
            setToolbarAlpha(0);
            topLayout.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            setAppBarScroll(true);
        }
    }

    private void showEmptyView() {
        // Retry view: a tap hides it and repeats the request. It carries the same comment and
        // share controls as the footer, with the same visibility rules, and they reach onClick by
        // their ids.
        mView = EmptyViewFactory.getSpecialEmptyView(this, getString(R.string.a_8031), R.drawable.icon_nodata, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.setVisibility(View.GONE);
                reqSpecialDetail();
            }
        });
        specialAdapter.setEmptyView(mView);

        TextView tvComment = (TextView) mView.findViewById(R.id.tv_special_footer_comment);
        TextView tvShare = (TextView) mView.findViewById(R.id.tv_special_footer_share);
        FrameLayout flEmpty = (FrameLayout) mView.findViewById(R.id.fl_empty);
        if (gameEntities.isEmpty()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flEmpty.getLayoutParams();
            params.height = DeviceUtils.dip2px(this, 28);
            flEmpty.setLayoutParams(params);
        }
        if (detailBean != null && detailBean.getSubjectCommentCount() != 0) {
            tvComment.setText(String.format(ResUtil.getString(R.string.a_4114), " " + detailBean.getSubjectCommentCountFormat()));
        } else {
            tvComment.setText(String.format(ResUtil.getString(R.string.a_4114), ""));
        }

        if (PreferenceHelper.getInt( AppStoreApplication.appContext, "app_share_status", 0) != 1) {
            tvShare.setVisibility(View.GONE);
        }
        if (detailBean == null || detailBean.getShareInfo() == null || detailBean.getShareInfo().getStatus() != 1) {
            tvShare.setVisibility(View.GONE);
        }
        setOnClickListener(tvComment, tvShare);
    }


    /**
     * Linear search for the first row whose game id equals the bean's id. It returns −1 when the
     * bean is null, the list is empty or nothing matches. equals is called on the bean's id, so
     * that id must not be null.
     */
    private int getPosition(DownloadGameBean downloadGameBean) {
        if (specialList != null && specialList.size() > 0) {
            for (int i = 0; i < specialList.size(); i++) {
                if (downloadGameBean != null && specialList.get(i).getContent() != null && downloadGameBean.getId().equals(specialList.get(i).getContent().getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same search, keyed by package name. An empty name gives −1.
     */
    private int getPosition(String packageName) {
        if (specialList != null && specialList.size() > 0) {
            for (int i = 0; i < specialList.size(); i++) {
                if (!StringUtils.isEmpty(packageName) && specialList.get(i).getContent() != null && packageName.equals(specialList.get(i).getContent().getPackageName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * One receiver instance serves both register and unregister. register runs once from onCreate
     * and unregister once from onDestroy.
     */
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
    private DownloadFileBroadcastReceiver receiver = new DownloadFileBroadcastReceiver();

    /**
     * 注册正在下载广播  注册完成广播
     */
    private void register() {
        // Progress updates copy the bean's state into the row's entity, and count updates
        // recompute the entity's download status. Both skip their row while the list scrolls and
        // redraw with a non-null payload. CDN updates only store the new url on the entity, with
        // no redraw and regardless of scrolling.
        receiver.setListener(new DownloadFileBroadcastReceiver.FileDownloadCallback() {
            @Override
            public void onProgress(DownloadGameBean downloadGameBean) {
                int position = getPosition(downloadGameBean);
                if (position != -1) {
                    if(!recyclerViewScrolled){
                        DownloadButtonBinder.syncEntityFromBean(downloadGameBean, specialList.get(position).getContent(), RecSpecialDetailActivity.this);
                        specialList.set(position, specialList.get(position));
                        specialAdapter.notifyItemChanged(position, "");
                    }
                }
            }

            @Override
            public void onUpdateCount(String pkg) {
                int position = getPosition(pkg);
                if (position != -1) {
                    if(!recyclerViewScrolled){
                        GameEntity gameEntity = specialList.get(position).getContent();
                        DownloadManager.getInstance().refreshGameStatus(gameEntity);
                        specialList.set(position, specialList.get(position));
                        specialAdapter.notifyItemChanged(position, "");
                    }
                }
            }

            @Override
            public void onCdnUpdate(DownloadGameBean bean) {
                int position = getPosition(bean);
                if (position != -1) {
                    GameEntity gameEntity = specialList.get(position).getContent();
                    gameEntity.setLastDownloadUrl(bean.getUrl());
                    specialList.set(position, specialList.get(position));
                }
            }
        });
        // Only these three action strings reach the receiver, so they must match the ones the
        // download side broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FILE_DOWNLOAD_PROGRESS");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_CDN");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_NUM");

        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    private void unregister() {
        // The receiver's listener is released before the receiver itself is unregistered.
        if (localBroadcastManager != null) {
            receiver.release();
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * 回到头部
     */
    private void goScrollToTopInterface() {
        // Expands the app bar and animates the list back to position 0. Both are needed because
        // the header and the list scroll separately.
        if (appbarLayout != null) {
            appbarLayout.setExpanded(true);
            goScrollToTopInterfaceAnimation(recyclerView, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The video manager gets the back key first. When it returns true, the key is consumed and
        // the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (VideoPlayerManager.getInstance().onBackPressed(this)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
