/*
 * Shows the detail page for one evaluation: the launching intent supplies the id, source and an
 * optional cover image URL, the presenter is asked for the data, and the result fills a recycler
 * list of content items, a header for the game and a collapsing cover that holds an image or a
 * video. Views start hidden or pinned, and one of reqEvaluationSuc, reqEvaluationFail or
 * reqEvaluationGameOff later decides whether the content, an empty view or the game-off view is
 * shown. App bar offsets drive the toolbar alpha and start or stop the header video, and list
 * scrolls are forwarded to a ScrollCalculator. A local broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, keeps the shared gameEntity and both sets of download views in
 * step with download progress.
 */
package com.vellevel.appstore.evaluation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.transition.Transition;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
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
import com.evmebex.widgets.FlowLayout;
import com.evmebex.widgets.imageview.CircleImageView;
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
import com.vellevel.appstore.download.listener.GameDownloadView;
import com.vellevel.appstore.evaluation.adapter.EvaluationDetailAdapter;
import com.vellevel.appstore.evaluation.bean.EvaluationDetailBean;
import com.vellevel.appstore.evaluation.bean.EvaluationDetailInfo;
import com.vellevel.appstore.evaluation.contract.EvaluationDetailContract;
import com.vellevel.appstore.evaluation.presenter.EvaluationDetailPresenter;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.games.entity.GameTags;
import com.vellevel.appstore.moment.utils.RichDataUtil;
import com.vellevel.appstore.recommend.bean.SpecialBaseBean;
import com.vellevel.appstore.recommend.bean.SpecialContentInfo;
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
 * @des 评测详情
 */
public class EvaluationActivity extends BaseMvpActivity<EvaluationDetailContract.EvaluationView, EvaluationDetailContract.EvaluationPresenter> implements EvaluationDetailContract.EvaluationView {
    private String evaluationId;
    private RecyclerView recyclerView;
    private RelativeLayout coverLayout;
    private ImageView evaluationImage;
    private TextView evaluationImageType;
    private RelativeLayout header;
    private TextView gameNameTv;
    private TextView scoreTv;
    private RatingBar ratingBar;
    private FlowLayout tv_game_info_header;
    private TextView titleText;
    private TextView typeText;
    private TextView msgText;
    private LinearLayout msgTextRow;
    private RelativeLayout downloadLayout;
    private ProgressBar downloadProgress;
    private TextView downloadStartTv;
    private AppBarLayout appbarLayout;
    private EvaluationDetailAdapter evaluationAdapter;
    private List<SpecialContentInfo> specialList;
    private FrameLayout titleLayout;
    private ImageView backImage;
    private LinearLayout mShareIV;
    private TextView titleTv;
    private TextView commentCountTv;
    private LinearLayout commentRow;
    private TextView commentCount;
    private LinearLayout commentLayout;
    private CircleImageView gameLogoIv;
    private LinearLayout bottomRow;
    private CircleImageView bottomGameLogoIv;
    private TextView bottomGameNameTv;
    private RelativeLayout bottomDownloadLayout;
    private ProgressBar bottomDownloadProgress;
    private TextView bottomDownloadStartTv;
    private CollapsingToolbarLayout collapsingLayout;
    private RelativeLayout topLayout;
    private Toolbar mToolbar;
    private ImageView backIv;
    private ImageView shareIv;
    /**
     * Gate for appbarListener: while false, offset changes are ignored. Only setAppBarScroll
     * writes it, and it sets the collapsing layout's scroll flags at the same time.
     */
    private boolean isAppBarScroll;//是否开启滑动
    private EvaluationDetailBean evaluationDetailBean;
    private GameEntity gameEntity;
    private String from;
    private int statusbarheight;
    private int titleBarH;
    private int bgDefaultColor;
    private int foreDefaultColor;
    private FlowLayout tv_game_info;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set when the header item is a video (item type 3) and cleared for image headers.
     * setHeaderData reads it before its own cover switch to add a top margin to the game logo, and
     * the one-shot layout listener in showCoverVideo reads it before autoplay.
     */
    private boolean topIsVideo;
    /**
     * One-shot permission for headerVideoPlay: it is consumed at the start of every play attempt
     * and re-armed by onResume, headerVideoStop and the layout listener in showCoverVideo. It is
     * cleared in onPause so no start is scheduled while the page is in the background.
     */
    private boolean isCanHeadVideo;

    /**
     * Runs the delayed header video start; all pending callbacks are removed in onDestroy so the
     * start cannot fire after the activity is gone.
     */
    private Handler mHandler = new Handler();
    private TXMStandardVideoPlayer sampleCoverVideo;
    /**
     * Raw header video URL, kept so headerVideoPlay can parse it again when it is called with null
     * from the app bar listener. It is reset to "" when the header is an image, which stops those
     * retries.
     */
    private String videoUrl;
    /**
     * Cover image URL from the intent. When it is non-empty on API 21+, the cover is made square
     * and the server header cover in setHeaderData is skipped, so the image loaded at the start of
     * the transition stays.
     */
    private String url;
    private int screenWidth;
    /**
     * Read from preferences in initView. Only the value 1 shows the two download layouts; the
     * default 0 or any other value hides them.
     */
    private int isShowDownload = 0;//下载开关 1-表示显示下载按钮
    private boolean isAd = false;
    /**
     * Created in the field initializer with the activity as context. register and unregister both
     * use this same instance.
     */
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
    private DownloadFileBroadcastReceiver receiver = new DownloadFileBroadcastReceiver();
    /**
     * Created only at the end of onCreate, after the list scroll listener that reads it has been
     * installed, so that listener depends on no scroll callback arriving before onCreate returns.
     */
    private ScrollCalculator scrollCalculatorHelper;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private View mView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transparentStatusBarN();
        Intent intent = getIntent();
        // Intent extras: "evaluation_id" and "from" go to the presenter, "url" is the cover image
        // used during the enter transition, and "key_jump_is_ad" (default false) is passed on to
        // every game-detail navigation and download start.
        evaluationId = intent.getStringExtra("evaluation_id");
        from = intent.getStringExtra("from");
        url = intent.getStringExtra("url");
        isAd = intent.getBooleanExtra("key_jump_is_ad", false);
        // Releases any GSY video still playing before this page builds its own player; the same
        // release is repeated after the request is issued.
        GSYVideoManager.releaseAllVideos();
        initView();
        initAppBar();
        // Keeps the app bar pinned and appbarListener inert until a result arrives, because
        // isShowEmptyView is the place that turns scrolling on.
        setAppBarScroll(false);
        setAddOnScrollListener();
        // Must follow initView because it uses evaluationImage; it also starts loading the
        // intent's cover image.
        setSceneTransitionAnimation();
        reqEvaluationDetail();
        GSYVideoManager.releaseAllVideos();
        // Registers the download receiver, which needs gameEntity; until reqEvaluationSuc sets
        // that field, every callback returns without effect.
        register();
        // The middle half of the screen is handed to ScrollCalculator together with the player id.
        // For example, with a 2000 px screen height, height is 1000, top is 500 and bottom is
        // 1500.
        int height = CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) / 2;
        int top = (CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) - height) / 2;
        int bottom = (CommonUtil.getScreenHeight(AppStoreApplication.getInstance()) + height) / 2;
        scrollCalculatorHelper = new ScrollCalculator(R.id.sampler_video_player, top, bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms header autoplay when the page becomes visible again.
        isCanHeadVideo = true;
        GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCanHeadVideo = false;
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending startPlayLogic runnable so it cannot touch the player after destruction.
        mHandler.removeCallbacksAndMessages(null);
        GSYVideoManager.releaseAllVideos();
        unregister();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_evaluation_detail;
    }

    @Override
    public EvaluationDetailPresenter createPresenter() {
        return new EvaluationDetailPresenter();
    }

    @Override
    public boolean isAlived() {
        // Reports the view as alive until finish() has been called.
        return !isFinishing();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void immersive() {
        ImmersiveModeUtils.immersiveAboveAPI23(this, 0, ResUtil.getColor(this, R.color.colorNavigation), true);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 初始化布局
     */
    private void initView() {
        specialList = new ArrayList<>();
        coordinatorLayout = findViewById(R.id.coordinatorlayout);
        appbarLayout = findViewById(R.id.evaluation_appbar_layout);
        collapsingLayout = findViewById(R.id.evaluation_collapsing_layout);
        topLayout = findViewById(R.id.evaluation_top_layout);
        coverLayout = findViewById(R.id.evaluation_cover_layout);
        evaluationImage = findViewById(R.id.evaluation_image);
        evaluationImageType = findViewById(R.id.evaluation_imagetype);
        sampleCoverVideo = findViewById(R.id.revaluation_detail_video_item_player);
        // Inflated with no parent because the adapter attaches it as a list header. It stays
        // INVISIBLE until reqEvaluationSuc fills it, so no half-filled header is shown.
        header = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_evaluation_header, null);
        header.setVisibility(View.INVISIBLE);
        // These views are looked up inside the header, not in the activity layout.
        gameNameTv = header.findViewById(R.id.evaluation_game_name);
        scoreTv = header.findViewById(R.id.evaluation_score);
        ratingBar = (RatingBar) header.findViewById(R.id.evaluation_ratingBar);
        tv_game_info_header = header.findViewById(R.id.tv_game_info);
        downloadLayout = header.findViewById(R.id.game_download_layout);
        downloadProgress = header.findViewById(R.id.game_download_progressBar);
        downloadStartTv = header.findViewById(R.id.game_download_start);
        typeText = header.findViewById(R.id.evaluation_type_text);
        titleText = header.findViewById(R.id.evaluation_title_text);
        msgText = header.findViewById(R.id.evaluation_msg_text);
        msgTextRow = header.findViewById(R.id.evaluation_msg_text_row);
        // From here on, views are looked up in the activity layout itself.
        titleLayout = findViewById(R.id.evaluation_title_layout);
        backImage = findViewById(R.id.evaluation_back_image);
        mToolbar = findViewById(R.id.evaluation_toolbar);
        backIv = (ImageView) findViewById(R.id.iv_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        commentRow = (LinearLayout) findViewById(R.id.title_comment_row);
        commentCountTv = findViewById(R.id.tv_comment_count);
        shareIv = (ImageView) findViewById(R.id.iv_share);
        mShareIV = findViewById(R.id.evaluation_share_image);
        recyclerView = findViewById(R.id.evaluation_recyclerView);
        commentLayout = findViewById(R.id.evaluation_comment);
        commentCount = findViewById(R.id.evaluation_comment_count);
        gameLogoIv = findViewById(R.id.evaluation_game_logo);
        bottomRow = findViewById(R.id.bottom_app_info);
        bottomGameLogoIv = findViewById(R.id.bottom_app_icon);
        bottomGameNameTv = findViewById(R.id.bottom_app_name);
        // Looked up on the activity layout, so this is the layout's own view with this id,
        // separate from tv_game_info_header inside the header; setTags styles the two differently.
        tv_game_info = findViewById(R.id.tv_game_info);
        bottomDownloadLayout = (RelativeLayout) findViewById(R.id.bottom_game_download_layout);
        bottomDownloadProgress = (ProgressBar) findViewById(R.id.bottom_game_download_progressBar);
        bottomDownloadStartTv = (TextView) findViewById(R.id.bottom_game_download_start);

        // The same manager is read by the scroll listener to find the first and last visible
        // positions.
        linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), RecyclerView.VERTICAL, ResUtil.getDimens(getContext(), R.dimen.lyg_padding_20), Color.TRANSPARENT));
        // The adapter is built on specialList, the same list instance that reqEvaluationSuc later
        // clears and refills.
        evaluationAdapter = new EvaluationDetailAdapter(specialList);
        evaluationAdapter.addHeaderView(header);
        recyclerView.setAdapter(evaluationAdapter);
        bgDefaultColor = ResUtil.getColor(this, R.color.color_white);
        foreDefaultColor = ResUtil.getColor(this, R.color.color_1A1A1A);
        screenWidth = DeviceUtils.getScreenWidth(this);
        statusbarheight = DeviceUtils.getStatusBarHeight(this);
        titleBarH = ResUtil.getDimens(this, R.dimen.lyg_title_height_white);
        isShowDownload = PreferenceHelper.getInt(getContext(), "isShowDownload", 0);
        // Both download layouts follow the one preference switch.
        downloadLayout.setVisibility(isShowDownload == 1 ? View.VISIBLE : View.GONE);
        bottomDownloadLayout.setVisibility(isShowDownload == 1 ? View.VISIBLE : View.GONE);
        // Click listeners are registered only after every view above has been found; setImageWidth
        // needs screenWidth, which is set just before.
        setListener();
        setImageWidth();
    }

    private void setListener() {
        // Registers the activity as click handler for these views; onClick dispatches on view id.
        // Other views are added later by reqEvaluationSuc, setHeaderData, addFooterView and
        // showEmptyView.
        setOnClickListener(backIv, commentRow, shareIv, gameLogoIv,
                gameNameTv, bottomRow, titleTv, backImage);
    }


    /**
     * Only on API 21+ with an intent URL does the cover become a full-width square, for example
     * 1080 x 1080 on a 1080 px wide screen. The parameters are changed in place while still in
     * onCreate, before the first layout.
     */
    private void setImageWidth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!StringUtils.isEmpty(url)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = screenWidth;
            }
        }
    }

    /**
     * 5.0以上加入过渡动画
     */
    private void setSceneTransitionAnimation() {
        // Shows the image view and hides the video player before any cover is loaded.
        setCoverChange(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Names the cover view for the shared-element transition with the name "image_view".
            evaluationImage.setTransitionName("image_view");
            Explode explode = new Explode();
            // With a 1 ms duration the explode is effectively instant. Its start callback is the
            // only one used, as the point at which the intent image is loaded.
            explode.setDuration(1);
            explode.setInterpolator(new LinearOutSlowInInterpolator());
            getWindow().setEnterTransition(explode);
            explode.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    //加载图片 需要过渡动画开始后
                    evaluationImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Loads the intent URL into the cover once the enter transition has started.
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
            //加载图片
            showView(url);
        }
    }

    /**
     * 上传已预约
     *
     * @param gameId
     */
    private void showOrderDialog(String gameId) {
        // Builds the order dialog. On submit the user must be logged in, then the game id and the
        // submitted value are reported through DownloadApi.
        CustomMaterialDialog dialog = new CustomMaterialDialog(
                new MaterialDialog.Builder(getContext())
                        .customView(R.layout.dialog_ordered_view, false)
                        .positiveColor(ResUtil.getColor(
                                getContext(),
                                R.color.style_primary_color2)));
        dialog.setSubmitListener((value) -> StartupHelper.checkLogin(this, (loginResult) ->
                        DownloadApi.getInstance().reportDownload(this, gameId, value,
                                new BaseObserver<>(getMvpView(),
                                        result -> {
                                            // A non-null result broadcasts "UPDATE_MINE_GAME",
                                            // shows a toast, marks the current game as ordered and
                                            // rebinds both sets of download views, so the buttons
                                            // reflect the new order state.
                                            if (result != null) {
                                                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction("UPDATE_MINE_GAME"));
                                                ToastUtil.showShortToastWithContext(getContext(), ResUtil.getString(R.string.a_3513));
                                                if (gameEntity != null) {
                                                    gameEntity.setIsOrder(1);
                                                    DownloadManager.getInstance().refreshGameStatus(gameEntity);
                                                    initDownload(gameEntity, downloadLayout, downloadStartTv, downloadProgress);
                                                    initDownload(gameEntity, bottomDownloadLayout, bottomDownloadStartTv, bottomDownloadProgress);
                                                }
                                            }
                                        },
                                        error -> {
                                            // On failure only the server message is shown; the
                                            // game state is left unchanged.
                                            if (error != null) {
                                                ToastUtil.showShortToastWithContext(getContext(), error.getErrorMsg());
                                            }
                                        })), "评测内页"
        ));
        dialog.show();
    }

    /**
     * 初始化toolbar 简单配置
     */
    private void initAppBar() {
        // The toolbar becomes the support action bar, but its own title and home arrow are turned
        // off so the custom title views are used.
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);//关闭默认显示的标题
            actionBar.setDisplayShowCustomEnabled(true);//开启自定义标题
        }
        // The toolbar starts fully transparent and GONE; appbarListener or the empty and game-off
        // states reveal it later.
        setToolbarAlpha(0.0f);
        CollapsingToolbarLayout.LayoutParams mLayoutParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
        // On API 23+ the title area is pushed down by the status bar height and the toolbar is
        // made taller by the same amount. For example, a 144 px title bar and a 72 px status bar
        // give a 216 px toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleLayout.setPadding(0, statusbarheight, 0, 0);
            mLayoutParams.height = titleBarH + statusbarheight;
        } else {
            titleLayout.setPadding(0, 0, 0, 0);
            mLayoutParams.height = titleBarH;
        }
        mToolbar.setVisibility(View.GONE);
        // Every offset change goes through appbarListener, which does nothing until
        // setAppBarScroll(true) has run.
        appbarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset1) -> appbarListener(verticalOffset1));
    }

    /**
     * 监听滑动 改变标题
     *
     * @param verticalOffset
     */
    private void appbarListener(int verticalOffset) {
        // Maps the collapse offset to toolbar alpha. With app bar height H and scroll range R, v =
        // H - R. An offset at or below v gives 0; an offset of at least R, or one reaching the
        // screen width minus the 20 padding, gives 1; between those, the alpha rises linearly.
        if (isAppBarScroll) {
            float alpha = 0;
            float appBarHeight = appbarLayout.getHeight();
            float collapsingToolbarHeight = appbarLayout.getTotalScrollRange();
            float abs = Math.abs(verticalOffset);
            // v is the part of the app bar height that the scroll range does not cover.
            float v = appBarHeight - collapsingToolbarHeight;
            if (abs >= collapsingToolbarHeight || abs >= screenWidth - ResUtil.getDimens(this, R.dimen.lyg_padding_20)) {
                alpha = 1;
                if (mToolbar.getVisibility() == View.GONE) {
                    mToolbar.setVisibility(View.VISIBLE);
                }
            } else if (abs <= v) {
                alpha = 0;
                if (mToolbar.getVisibility() == View.VISIBLE) {
                    mToolbar.setVisibility(View.GONE);
                }
            } else {
                // This branch runs only when v < abs < R, so the divisor is positive. For example,
                // with H = 1000 and R = 850, v is 150; an offset of -500 gives (500 - 150) / 700 =
                // 0.5.
                alpha = (abs - v) / (collapsingToolbarHeight - v);
                if (mToolbar.getVisibility() == View.GONE) {
                    mToolbar.setVisibility(View.VISIBLE);
                }
            }
            setToolbarAlpha(alpha);
            // While the toolbar is under half opaque the cover counts as visible and autoplay is
            // attempted; otherwise a running header video is released. This runs on every offset
            // event, so headerVideoStop re-arms the play gate each time.
            if (alpha < 0.5f) {
                headerVideoPlay(null);
            } else {
                headerVideoStop();
            }
        }
    }


    //动态改变titleBar的透明度
    private void setToolbarAlpha(float alpha) {
        // Only values above 1 are clamped; callers pass values from 0 to 1.
        if (alpha > 1) {
            alpha = 1;
        }
        mToolbar.setAlpha(alpha);
    }


    /**
     * Scroll plus exit-until-collapsed lets the collapsing layout scroll away down to its minimum
     * height; flags of 0 pin it. The gate flag is updated together with the flags, so the toolbar
     * alpha logic runs only when collapsing is possible.
     */
    private void setAppBarScroll(boolean isScroll) {
        isAppBarScroll = isScroll;
        AppBarLayout.LayoutParams mLayoutParams = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
        if (isScroll) {
            mLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        } else {
            mLayoutParams.setScrollFlags(0);
        }
    }

    //添加视图滚动监听 自动停止视频播放
    private void setAddOnScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisiblePosition = 0, lastVisiblePosition = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll state changes go straight to ScrollCalculator for the list videos.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);///video滑动计算
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // Passes the visible range, the difference between the last and first positions
                // (for example 2 and 5 give 3), and the footer count minus one.
                scrollCalculatorHelper.onScroll(firstVisiblePosition, lastVisiblePosition, lastVisiblePosition - firstVisiblePosition,
                        evaluationAdapter.getFooterLayoutCount() - 1);///video滑动计算

            }
        });


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The comment entry and the title comment row both open the game detail, the same as
            // the footer comment text.
            case R.id.evaluation_comment:
            case R.id.title_comment_row:
                gotoGameInside();
                break;
            // The game name, the header logo and the bottom info row open the game detail with
            // flag 0; nothing happens before the data has loaded.
            case R.id.evaluation_game_name:
            case R.id.evaluation_game_logo:
            case R.id.bottom_app_info:
                //进入评测游戏详情
                if (gameEntity != null) {
                    Navigator.openGameDetailWithAd(this, gameEntity.getId(), gameEntity.getName(), "评测内页", 0, isAd);
                }
                break;
            case R.id.iv_back:
            case R.id.evaluation_back_image:
                onBackPressed();
                break;
            // All share entry points lead to share(); their listeners are added only where the
            // share views can be visible.
            case R.id.iv_share:
            case R.id.evaluation_share_image:
            case R.id.tv_special_footer_share:
                share();
                break;
            // Listeners for the two download layouts are added in this file only by setHeaderData,
            // for games of type 2. The header layout passes flag 1 and the bottom layout passes
            // flag 0.
            case R.id.bottom_game_download_layout:
                if (gameEntity != null) {
                    Navigator.openGameDetailWithAd(this, gameEntity.getId(), gameEntity.getName(), "评测内页", 0, isAd);
                }
                break;
            case R.id.game_download_layout:
                if (gameEntity != null) {
                    Navigator.openGameDetailWithAd(this, gameEntity.getId(), gameEntity.getName(), "评测内页", 1, isAd);
                }
                break;
            // Tapping the title expands the app bar and scrolls the list back to the top.
            case R.id.tv_title:
                goScrollToTopInterface();
                break;
            case R.id.tv_special_footer_comment:
                gotoGameInside();
                break;
        }
    }


    /**
     * 进入游戏内部
     */
    private void gotoGameInside() {
        // Uses the game from the loaded bean, which is the same object reqEvaluationSuc stores in
        // gameEntity. It does nothing before data has loaded or when the bean has no game.
        if (evaluationDetailBean != null) {
            GameEntity game = evaluationDetailBean.getGame();
            if (game == null) {
                return;
            }
            Navigator.openGameDetailWithAd(EvaluationActivity.this, game.getId(), game.getName(), "评测内页", 1, isAd);

        }
    }

    /**
     * When offline, a toast is shown and the empty state is set up directly, without calling the
     * presenter. The empty view's retry button calls this method again.
     */
    private void reqEvaluationDetail() {
        if (!DeviceUtils.isNetWorkConnected(this)) {
            ToastUtil.showToast(this, getResources().getString(R.string.a_0210));
            reqEvaluationFail();
        } else {
            mPresenter.requestEvaluation(evaluationId, from);
        }
    }

    @Override
    public void reqEvaluationSuc(EvaluationDetailBean entity) {
        // A null entity or an empty content list is treated as a failure, but the evaluation name,
        // if present, is still put in the toolbar title.
        if (entity == null || entity.getContentList() == null || entity.getContentList().isEmpty()) {
            if (entity != null && entity.getInfo() != null) {
                titleTv.setText(entity.getInfo().getEvaluationName());
            }
            reqEvaluationFail();
            return;
        }
        // evaluationDetailBean and gameEntity are set before the header, footer and download
        // bindings, which all read them.
        evaluationDetailBean = entity;
        gameEntity = evaluationDetailBean.getGame();
        EvaluationDetailInfo info = entity.getInfo();
        header.setVisibility(View.VISIBLE);
        //header展示数据，topInfo 为空不显示
        boolean hasData = setHeaderData(info, entity.getGame());
        List<SpecialContentInfo> contentList = entity.getContentList();
        // The list is refilled in place because the adapter was built on this same instance;
        // setNewData below then refreshes the list.
        specialList.clear();
        if (contentList == null || contentList.isEmpty()) {
            isShowEmptyView(true, hasData);
        } else {
            for (int i = 0; i < contentList.size(); i++) {
                SpecialContentInfo contentInfo = contentList.get(i);
                specialList.add(contentInfo);
            }
            isShowEmptyView(false, hasData);
        }
        // The footer is built after evaluationDetailBean is assigned, so it can read the comment
        // count and share status.
        dismissLoadingDialog();
        addFooterView();
        evaluationAdapter.setNewData(specialList);
        int isVisible = 0;
        // Share buttons are visible only when the "app_share_status" preference is 1 and the
        // response's share info has status 1; either check failing hides both.
        isVisible = PreferenceHelper.getInt(AppStoreApplication.appContext, "app_share_status", 0) == 1 ? View.VISIBLE : View.GONE;
        if (entity.getShareInfo() == null || entity.getShareInfo().getStatus() != 1) {
            isVisible = View.GONE;
        }
        mShareIV.setVisibility(isVisible);
        shareIv.setVisibility(isVisible);
        // Click listeners are added only when the share buttons are visible.
        if (isVisible == View.VISIBLE) {
            setOnClickListener(mShareIV, shareIv);
        }
        // A count of zero or less hides the comment entry and both count labels; otherwise both
        // labels get the server's formatted count.
        if (entity.getGameEvaluateCount() <= 0) {
            commentLayout.setVisibility(View.GONE);
            commentCount.setVisibility(View.GONE);
            commentCountTv.setVisibility(View.GONE);
        } else {

            commentLayout.setVisibility(View.VISIBLE);
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(entity.getGameEvaluateCountFormat());
            commentCountTv.setText(entity.getGameEvaluateCountFormat());
        }
        // The comment row and the bottom row are shown in every success case, including those with
        // no comments.
        commentRow.setVisibility(View.VISIBLE);
        bottomRow.setVisibility(View.VISIBLE);
        setOnClickListener(commentLayout, commentRow);
    }

    /**
     * 添加底部视图
     */
    private void addFooterView() {
        // Inflated with no parent and added to the adapter as a footer.
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_special_footer_layout, null);
        TextView commentTv = footerView.findViewById(R.id.tv_special_footer_comment);
        TextView shareTv = footerView.findViewById(R.id.tv_special_footer_share);
        // The count goes into the a_4114 format with a leading space when it is non-zero;
        // otherwise an empty string is used, so the text shows no number.
        if (evaluationDetailBean != null && evaluationDetailBean.getGameEvaluateCount() != 0) {
            commentTv.setText(String.format(ResUtil.getString(R.string.a_4114),
                    " " + evaluationDetailBean.getGameEvaluateCountFormat()));
        } else {
            commentTv.setText(String.format(ResUtil.getString(R.string.a_4114),
                    ""));
        }
        // Uses the same two share checks as the title share buttons: the preference switch and the
        // share info status.
        if (PreferenceHelper.getInt(AppStoreApplication.appContext, "app_share_status", 0) != 1) {
            shareTv.setVisibility(View.GONE);
        }
        if (evaluationDetailBean == null || evaluationDetailBean.getShareInfo() == null || evaluationDetailBean.getShareInfo().getStatus() != 1) {
            shareTv.setVisibility(View.GONE);
        }
        setOnClickListener(commentTv, shareTv);
        evaluationAdapter.addFooterView(footerView);
    }

    /**
     * 分享
     */
    private void share() {
        // Builds the share data from the loaded share info; a null result leaves nothing shared.
        ShareEntity shareEntity = ShareInfoBean.getShareEntity(evaluationDetailBean.getShareInfo(), evaluationId, "评测内页");
        if (shareEntity != null) {
            ShareHelper.shareWithPlatform(this, shareEntity, 0, null);
        }
    }

    /**
     * 设置头部信息
     */
    private boolean setHeaderData(EvaluationDetailInfo info, GameEntity entity) {
        // Returns false without touching any view when the info, the game or the evaluation name
        // is missing; the caller then treats the page as having no header data.
        if (info == null || entity == null || StringUtils.isEmpty(info.getEvaluationName())) {
            return false;
        }
        // Server colours fall back to the white background and the 1A1A1A foreground when they do
        // not parse.
        int bgRGB = RichDataUtil.parseColorOr(info.getBgColor(), bgDefaultColor);
        int foreR = RichDataUtil.parseColorOr(info.getForeColor(), foreDefaultColor);
        // The second foreground colour comes from getColorDesc, which inserts "CC" as the alpha
        // for the adapter. For example, "#1a2b3c" becomes "#CC1A2B3C".
        int foreA = RichDataUtil.parseColorOr(getColorDesc(info.getForeColor()), foreDefaultColor);
        evaluationAdapter.setColors(foreR, foreA);

        coordinatorLayout.setBackgroundColor(bgRGB);
        appbarLayout.setBackgroundColor(bgRGB);
        titleTv.setText(info.getEvaluationName());
        gameNameTv.setTextColor(foreR);
        // tintText returns a TextView that is stored back into the field, so later uses go to the
        // returned view.
        typeText = evaluationAdapter.tintText(typeText, foreR);
        typeText.setText(getString(R.string.a_9010, info.getPlatformName(), info.getReText()));
        titleText = evaluationAdapter.tintText(titleText, foreR);
        titleText.setText(info.getEvaluationName());
        msgText = evaluationAdapter.tintText(msgText, foreR);
        msgText.setText(info.getReasonText());
        //边框线
        GradientDrawable drawableBg = new GradientDrawable();
        drawableBg.setShape(GradientDrawable.RECTANGLE);
        drawableBg.setStroke(ResUtil.getDimens(this, R.dimen.half_dp), foreR);
        drawableBg.setAlpha(77);
        msgTextRow.setBackground(drawableBg);
        // For games of type 2 the logos are widened and rounded, both progress bars are filled to
        // 100 with the a_5040 text, and plain click listeners replace the download binder, which
        // is skipped for this type below.
        if (entity.getType() == 2) {
            gameLogoIv.getLayoutParams().width = ResUtil.getDimens(this, R.dimen.lyg_padding_170);
            bottomGameLogoIv.getLayoutParams().width = ResUtil.getDimens(this, R.dimen.lyg_padding_94);
            gameLogoIv.setCornerRadius(ResUtil.getDimens(this, R.dimen.dp_10));
            bottomGameLogoIv.setCornerRadius(ResUtil.getDimens(this, R.dimen.dp_5));
            downloadProgress.setMax(100);
            downloadProgress.setProgress(100);
            downloadStartTv.setText(R.string.a_5040);
            bottomDownloadProgress.setMax(100);
            bottomDownloadProgress.setProgress(100);
            bottomDownloadStartTv.setText(R.string.a_5040);
            setOnClickListener(bottomDownloadLayout, downloadLayout);
        }
        //游戏信息
        ImageLoaderHelper.getInstance().displayImageWithDefaults(entity.getIcon(),
                gameLogoIv,
                R.drawable.default_pic,
                R.drawable.default_pic);
        // Uses topIsVideo as it stands before the cover switch at the end of this method.
        if (topIsVideo) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gameLogoIv.getLayoutParams();
            layoutParams.setMargins(0, ResUtil.getDimens(this, R.dimen.dp_40), 0, 0);
        }
        gameNameTv.setText(entity.getName());
        float score = entity.getScore();
        // A score of zero or less hides the rating bar and shows the score in grey at 11sp.
        // Otherwise the 10-point score is halved for the 5-star bar, for example 8.6 gives 4.3
        // stars.
        if (score <= 0.0F) {
            ratingBar.setVisibility(View.GONE);
            scoreTv.setTextColor(ResUtil.getColor(R.color.color_cccccc));
            scoreTv.setText(StringUtils.getSource(score));
            scoreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.lyg_font_size_11sp));
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(score / 2.0F);
            scoreTv.setTextColor(ResUtil.getColor(R.color.color_4697FA));
            scoreTv.setText(StringUtils.getSource(score));
            scoreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResUtil.getDimens(AppStoreApplication.appContext, R.dimen.textsize_5));
        }

        // Header tags use the server foreground colour at size 11; the bottom copy below uses
        // black3 at size 8.
        setTags(entity.getTags(), tv_game_info_header, foreR, 11);
        if (entity.getType() != 2) {
            initDownload(entity, downloadLayout, downloadStartTv, downloadProgress);
        }
        ImageLoaderHelper.getInstance().displayImageWithDefaults(entity.getIcon(),
                bottomGameLogoIv,
                R.drawable.default_pic,
                R.drawable.default_pic);
        bottomGameNameTv.setText(entity.getName());

        setTags(entity.getTags(), tv_game_info, ResUtil.getColor(R.color.black3), 8);
        if (entity.getType() != 2) {
            initDownload(entity, bottomDownloadLayout, bottomDownloadStartTv, bottomDownloadProgress);
        }
        SpecialContentInfo topInfo = info.getHeader();
        // With no header item, an empty bean is passed to showCoverImg, which shows the image view
        // with its default 16:9 height.
        if (topInfo == null) {
            SpecialBaseBean specialBaseBean = new SpecialBaseBean();
            showCoverImg(specialBaseBean);
        } else {
            //5.0以上不能重新设置头部过渡动画
            if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) || StringUtils.isEmpty(url)) {
                //type 2 单图， 3 是视频
                switch (topInfo.getItemType()) {
                    case 2:
                        showCoverImg(topInfo.getContent());
                        topIsVideo = false;
                        videoUrl = "";
                        break;
                    case 3:
                        showCoverVideo(topInfo.getContent());
                        // topIsVideo is set after showCoverVideo returns, but still before its
                        // layout listener runs, so that listener sees true.
                        topIsVideo = true;
                        break;
                    default:
                        showCoverImg(topInfo.getContent());
                        topIsVideo = false;
                        videoUrl = "";
                        break;
                }
            }
        }
        return true;
    }


    /**
     * 游戏名字标签适配
     */
    private void setTags(List<GameTags> gameTags, FlowLayout layout, int textColor, float textSize) {
        // An empty or null tag list hides the layout. Otherwise the old tags are removed and one
        // inflated TextView per tag is added in list order.
        if (gameTags == null || gameTags.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.removeAllViews();
            int size = gameTags.size();
            for (int i = 0; i < size; i++) {
                GameTags entity = gameTags.get(i);
                // Inflated with the flow layout as parent so it gets matching layout params;
                // attachment is left to addView.
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.game_list_tag_layout, layout, false);
                textView.setText(entity.getTagName());
                // setTextSize with a float is read as sp.
                textView.setTextSize(textSize);
                textView.setTextColor(textColor);
                layout.addView(textView);
            }
        }
    }

    private String getColorDesc(String foreColor) {
        // Inserts the alpha after the first character, so a value shorter than 2 characters, empty
        // or null is returned unchanged and the caller falls back to the default colour.
        if (!StringUtils.isEmpty(foreColor) && foreColor.length() >= 2) {
            StringBuilder stringBuilder = new StringBuilder(foreColor.toUpperCase());
            stringBuilder.insert(1, "CC");
            return stringBuilder.toString();
        }
        return foreColor;
    }

    /**
     * 显示图片
     */
    private void showCoverImg(SpecialBaseBean baseBean) {
        // Sizes the cover from the width and height that ImageLoaderHelper reads from the URL. The
        // height is scaled to screen width and kept between 16:9 and square. On a 1080 px screen,
        // an unknown size gives 607, 800x600 gives 810, 1000x2000 is capped at 1080 and 1920x800
        // is raised to 607.
        setCoverChange(true);
        String imgUrl = baseBean.getImg();
        RelativeLayout.LayoutParams layoutParams
                = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int imgHeight = ImageLoaderHelper.getHeightFromUrl(imgUrl);
        int imgWidth = ImageLoaderHelper.getWidthFromUrl(imgUrl);
        if (imgHeight == 0 || imgWidth == 0) {
            layoutParams.height = screenWidth * 9 / 16;
        } else {
            int height = (int) (imgHeight * ((float) screenWidth / imgWidth));
            if (height >= screenWidth) {
                layoutParams.height = screenWidth;
            } else if (height <= screenWidth * 9 / 16) {
                layoutParams.height = screenWidth * 9 / 16;
            } else {
                layoutParams.height = height;
            }
        }
        // The height is set on the layout params first, and only then is the image loaded.
        showView(imgUrl);
    }

    /**
     * Loads one cover URL into the image view. A GIF first shows as a static JPG with a GIF label;
     * tapping it once swaps in the animated GIF. A very tall image gets a long-image label
     * instead.
     */
    private void showView(String imgUrl) {
        int imgHeight = ImageLoaderHelper.getHeightFromUrl(imgUrl);
        //判断是否是Gif图
        if (ImageLoaderHelper.isGifUrl(imgUrl)) {
            //gif转静态图显示
            String url = ImageLoaderHelper.replaceGifWithJpg(imgUrl);
            ImageLoaderHelper.getInstance().displayImageWithDefaults(url,
                    evaluationImage,
                    R.drawable.default_pic,
                    R.drawable.default_pic);
            //显示GIF图标
            evaluationImageType.setText(R.string.a_9027);
            evaluationImageType.setVisibility(View.VISIBLE);
        } else {
            int screenHeight = DeviceUtils.getScreenHeight(this);
            // A very tall image is one whose aspect ratio is above 2 and whose height is greater
            // than the screen height.
            if (ImageLoaderHelper.isAspectRatioAbove(imgUrl, 2F) && imgHeight > screenHeight * 1F) {//判断是否是超长图
                evaluationImageType.setText(R.string.a_9026);
                evaluationImageType.setVisibility(View.VISIBLE);
            }
            ImageLoaderHelper.getInstance().displayImageWithDefaults(imgUrl,
                    evaluationImage,
                    R.drawable.default_pic,
                    R.drawable.default_pic);
        }
        evaluationImage.setOnClickListener(new NoDoubleClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swap happens only while the GIF label is visible, and hiding the label makes
                // it a single use. The current static drawable serves as placeholder while the GIF
                // loads.
                if (ImageLoaderHelper.isGifUrl(imgUrl) && evaluationImageType.getVisibility() == View.VISIBLE) {
                    ImageLoaderHelper.getInstance().displayGifImageWithDrawables(imgUrl, evaluationImage, evaluationImage.getDrawable(), evaluationImage.getDrawable());
                    evaluationImageType.setVisibility(View.GONE);
                }
            }
        }));
        // Loading any cover also reveals the header logo and the bottom row.
        gameLogoIv.setVisibility(View.VISIBLE);
        bottomRow.setVisibility(View.VISIBLE);
    }

    /**
     * 显示视频
     */
    private void showCoverVideo(SpecialBaseBean baseBean) {
        // Swaps the cover to the player, keeps the raw URL in videoUrl and parses it. If parsing
        // fails, nothing more is set up. If there is no video info, the player is hidden.
        setCoverChange(false);
        videoUrl = baseBean.getUrl();
        PlayVideoEntity entity = VideoUtils.parsePlayVideoEntity(baseBean.getUrl());
        if (entity != null) {
            TengXunYunPlayAddr videoInfo = entity.getVideoInfo();
            if (videoInfo != null) {
                String coverUrl = null;
                if (!StringUtils.isEmptyOrNullStr(videoInfo.getCoverUrl())) {
                    coverUrl = videoInfo.getCoverUrl();
                }
                // The cover image is built in code, sized to fill its parent and given to the
                // player set-up; a blank cover URL is passed as null so the placeholder drawable
                // shows.
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoaderHelper.getInstance().displayImageWithDefaults(coverUrl,
                        imageView,
                        R.drawable.game_area_image_bg,
                        R.drawable.game_area_image_bg);

                VideoPlayerManager.getInstance().setUpVideo(getContext(),
                        sampleCoverVideo,
                        imageView,
                        videoInfo.getUrl(),
                        entity.getTitle(),
                        videoInfo.getSize(),
                        0,
                        videoInfo.getDuration());

                RelativeLayout.LayoutParams layoutParams
                        = (RelativeLayout.LayoutParams) sampleCoverVideo.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The player height uses the cover image size first, then the video's own width
                // and height, then 16:9, with the same square cap and 16:9 floor as showCoverImg.
                int imgHeight = ImageLoaderHelper.getHeightFromUrl(videoInfo.getCoverUrl());
                int imgWidth = ImageLoaderHelper.getWidthFromUrl(videoInfo.getCoverUrl());
                if (imgHeight == 0 || imgWidth == 0) {
                    imgHeight = videoInfo.getHeight();
                    imgWidth = videoInfo.getWidth();
                }
                if (imgHeight == 0 || imgWidth == 0) {
                    layoutParams.height = screenWidth * 9 / 16;
                } else {
                    int height = (int) (imgHeight * ((float) screenWidth / imgWidth));
                    if (height >= screenWidth) {
                        layoutParams.height = screenWidth;
                    } else if (height <= screenWidth * 9 / 16) {
                        layoutParams.height = screenWidth * 9 / 16;
                    } else {
                        layoutParams.height = height;
                    }
                }
                // Waits for the next layout pass, then removes itself so it runs once. If the
                // header is still a video, it forces the play gate open and tries to play the
                // parsed entity.
                coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        coordinatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (topIsVideo) {
                            isCanHeadVideo = true;
                            headerVideoPlay(entity);
                        }
                    }
                });
            } else {
                sampleCoverVideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * header视频播放
     */
    private void headerVideoPlay(PlayVideoEntity videoEntity) {
        // The gate is cleared before any check, so a call that returns early still blocks later
        // calls until headerVideoStop, onResume or the layout listener re-arms it.
        if (isCanHeadVideo) {
            isCanHeadVideo = false;
            //判断是否处于播放状态和页面是否可见状态
            if (sampleCoverVideo.getCurrentPlayer().getCurrentState() == 0
                    || sampleCoverVideo.getCurrentPlayer().getCurrentState() == 6
                    || sampleCoverVideo.getCurrentPlayer().getCurrentState() == 7) {
                // Callers from the app bar listener pass null, so the entity is parsed again from
                // videoUrl; an empty or unparsable URL ends the attempt.
                if (videoEntity == null) {
                    if (StringUtils.isEmpty(videoUrl)) {
                        return;
                    }
                    videoEntity = VideoUtils.parsePlayVideoEntity(videoUrl);
                    if (videoEntity == null) {
                        return;
                    }
                }
                //wifi状态下自动播放
                if (CommonUtil.isWifiConnected(getContext())
                        || videoEntity.getVideoInfo() == null) {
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
     * header视频停播
     */
    private void headerVideoStop() {
        // Releases the player only when it is in a state other than 0, 6 or 7, then re-arms the
        // play gate in every case.
        if (sampleCoverVideo.getCurrentPlayer().getCurrentState() != 0
                && sampleCoverVideo.getCurrentPlayer().getCurrentState() != 6
                && sampleCoverVideo.getCurrentPlayer().getCurrentState() != 7) {
            if (sampleCoverVideo != null) {
                sampleCoverVideo.release();
            }
        }
        isCanHeadVideo = true;
    }

    /**
     * 切换图片 视频
     *
     * @param isImage true 图片
     */
    private void setCoverChange(boolean isImage) {
        // The image path shows the image view and hides the player; the video path does the
        // reverse. Both hide the image type label, and showView turns it back on when needed.
        if (isImage) {
            evaluationImage.setVisibility(View.VISIBLE);
            evaluationImageType.setVisibility(View.GONE);
            sampleCoverVideo.setVisibility(View.GONE);
        } else {
            evaluationImage.setVisibility(View.GONE);
            evaluationImageType.setVisibility(View.GONE);
            sampleCoverVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Failure shows the empty view with no header.
     */
    @Override
    public void reqEvaluationFail() {
        dismissLoadingDialog();
        isShowEmptyView(true, false);
    }

    @Override
    public void reqEvaluationGameOff() {
        dismissLoadingDialog();
        showGameOffError();
    }

    /**
     * 显示空视图
     *
     * @param isEmptyView 是否显示空视图
     * @param isShow      是否显示头部信息
     */
    private void isShowEmptyView(boolean isEmptyView, boolean isShow) {
        // With isEmptyView true, scrolling is enabled and the empty view is shown in the list.
        // With header data, the cover stays and the toolbar starts hidden; without it, a solid
        // toolbar replaces the cover and the share and comment entries are hidden. With
        // isEmptyView false, the normal content layout is set up.
        if (isEmptyView) {
            setAppBarScroll(true);
            if (isShow) {
                topLayout.setVisibility(View.VISIBLE);
                mToolbar.setVisibility(View.GONE);
                setToolbarAlpha(0);
            } else {
                setToolbarAlpha(1);
                mToolbar.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                shareIv.setVisibility(View.GONE);
                commentRow.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            showEmptyView();
            bottomRow.setVisibility(View.GONE);
        } else {
            setToolbarAlpha(0);
            topLayout.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            setAppBarScroll(true);
            bottomRow.setVisibility(View.VISIBLE);
        }
    }

    //展示游戏维护效果
    private void showGameOffError() {
        // Unlike the empty state, the app bar stays pinned here, and only the solid toolbar and
        // the empty view remain.
        setAppBarScroll(false);
        setToolbarAlpha(1);
        mToolbar.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        shareIv.setVisibility(View.GONE);
        commentRow.setVisibility(View.GONE);
        bottomRow.setVisibility(View.GONE);
        showEmptyView();
    }

    //显示空视图
    private void showEmptyView() {
        // A new empty view is built on every call. Its retry button hides it and requests the data
        // again.
        mView = EmptyViewFactory.getSpecialEmptyView(this, getString(R.string.a_8031), R.drawable.icon_nodata, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.setVisibility(View.GONE);
                reqEvaluationDetail();
            }
        });
        evaluationAdapter.setEmptyView(mView);
        // The empty view has its own comment and share texts, filled with the same count format
        // and share checks as the footer.
        TextView comment = mView.findViewById(R.id.tv_special_footer_comment);
        TextView share = mView.findViewById(R.id.tv_special_footer_share);
        FrameLayout flEmpty = mView.findViewById(R.id.fl_empty);
        if (evaluationDetailBean != null && evaluationDetailBean.getGameEvaluateCount() != 0) {
            comment.setText(String.format(ResUtil.getString(R.string.a_4114),
                    " " + evaluationDetailBean.getGameEvaluateCountFormat()));
        } else {
            comment.setText(String.format(ResUtil.getString(R.string.a_4114),
                    ""));
        }
        if (PreferenceHelper.getInt(AppStoreApplication.appContext, "app_share_status", 0) != 1) {
            share.setVisibility(View.GONE);
        }
        if (evaluationDetailBean == null || evaluationDetailBean.getShareInfo() == null || evaluationDetailBean.getShareInfo().getStatus() != 1) {
            share.setVisibility(View.GONE);
        }
        setOnClickListener(comment, share);
    }

    private void register() {
        // The listener is set before the receiver is registered, so the first broadcast already
        // reaches it. Each callback does nothing until gameEntity is loaded.
        receiver.setListener(new DownloadFileBroadcastReceiver.FileDownloadCallback() {
            @Override
            public void onProgress(DownloadGameBean info) {
                if (gameEntity != null) {
                    // Progress for the current game id is copied into gameEntity, and the status
                    // text of both view sets is refreshed.
                    if (info.getId().equals(gameEntity.getId())) {
                        //更新游戏状态
                        DownloadButtonBinder.syncEntityFromBean(info, gameEntity, EvaluationActivity.this);
                        DownloadButtonBinder.applyFinishedStatusText(downloadStartTv, downloadProgress, gameEntity);
                        DownloadButtonBinder.applyFinishedStatusText(bottomDownloadStartTv, bottomDownloadProgress, gameEntity);
                    }
                }
            }

            @Override
            public void onUpdateCount(String text) {
                if (gameEntity != null) {
                    // A count update rebinds both sets of download views from the current entity.
                    initDownload(gameEntity, downloadLayout, downloadStartTv, downloadProgress);
                    initDownload(gameEntity, bottomDownloadLayout, bottomDownloadStartTv, bottomDownloadProgress);
                }
            }

            @Override
            public void onCdnUpdate(DownloadGameBean info) {
                if (gameEntity != null) {
                    if (info.getId().equals(gameEntity.getId())) {
                        // A CDN change for this game only updates the stored last download URL.
                        gameEntity.setLastDownloadUrl(info.getUrl());
                    }
                }
            }
        });
        // Only these three download actions reach the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FILE_DOWNLOAD_PROGRESS");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_CDN");
        intentFilter.addAction("DOWNLOAD_FILE_UPDATE_NUM");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    private void unregister() {
        if (localBroadcastManager != null) {
            // Releases the receiver's listener before it is unregistered from the same manager
            // instance it was registered with.
            receiver.release();
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化下载按钮
     */
    private void initDownload(GameEntity download, RelativeLayout downloadLayout, TextView downloadStartTv, ProgressBar downloadProgress) {
        // Returns silently when the game or any view is missing. Otherwise it refreshes the
        // status, sets the finished-state text and then binds the button; the same routine is used
        // for the header set and the bottom set.
        if (download == null || downloadLayout == null || downloadStartTv == null || downloadProgress == null) {
            return;
        }
        DownloadManager.getInstance().refreshGameStatus(download);
        DownloadButtonBinder.applyFinishedStatusText(downloadStartTv, downloadProgress, download);

        DownloadManager.getInstance().bindActionButton(downloadLayout, downloadStartTv, downloadProgress, download, this, new GameDownloadView() {
            @Override
            public void bindGame(GameEntity game) {
                // Opens the game detail with flag 0.
                Navigator.openGameDetailWithAd(EvaluationActivity.this, game.getId(), game.getName(), "评测内页", 0, isAd);
            }

            @Override
            public void bindGameWithCallback(GameEntity game, BooleanCallback callback) {
                // The ad flag is copied onto the game only when true, before the download starts.
                if (isAd) {
                    game.setAd(isAd);
                }
                DownloadManager.getInstance().startGameDownload(game, EvaluationActivity.this, callback, "评测内页");
            }

            @Override
            public void updateGame(GameEntity game) {
                // Ordering requires login; after login, a game with a non-empty id opens the order
                // dialog.
                StartupHelper.checkLogin(EvaluationActivity.this, loginResult -> {
                    if (game != null && !StringUtils.isEmptyOrNullStr(game.getId())) {
                        showOrderDialog(game.getId());
                    }
                }, "评测内页");
            }

            @Override
            public void resetView() {
            }

            @Override
            public void clearBindings() {
                //刷新一下状态
                initDownload(download, downloadLayout, downloadStartTv, downloadProgress);
            }

            @Override
            public void bindProgressViews(TextView textView, ProgressBar progressBar, RelativeLayout downloadLayout) {
            }
        }, "评测内页");
    }


    /**
     * 点击标题 滑动到顶部
     */
    private void goScrollToTopInterface() {
        if (appbarLayout != null) {
            // Expands the app bar first so the cover comes back along with the scroll of the list
            // to position 0.
            appbarLayout.setExpanded(true);
            goScrollToTopInterfaceAnimation(recyclerView, 0);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to VideoPlayerManager first; if it reports the key handled, it is
            // consumed here and the activity stays open.
            boolean handle = VideoPlayerManager.getInstance().onBackPressed(this);
            if (handle) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
