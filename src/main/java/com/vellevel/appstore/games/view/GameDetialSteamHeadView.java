/*
 * Builds the header of a game detail screen: it inflates its layout, fills name, price, publish
 * time, score and follow state from game data, and drives a media strip in which a horizontal
 * thumbnail RecyclerView and a ConvenientBanner pager stay in step. Choosing a thumbnail or
 * swiping the banner goes through selectResource, which slides the highlight view selectBgView,
 * updates currentIndex and flags one resource as playing. Playback works on the static
 * videoPlayers list indexed by currentIndex, and starts only while topIsShow is true. Back, more,
 * follow and start-game clicks all go through onClick, whose body is wrapped so a click aspect
 * sees every call.
 */
package com.vellevel.appstore.games.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.callback.ListDialogHelper;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.banner.ConvenientBanner;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.games.adapter.GameDetailsMediaBannerAdapter;
import com.vellevel.appstore.games.api.GameRepository;
import com.vellevel.appstore.games.entity.GameResources;
import com.vellevel.appstore.moment.adapter.SteamBannerHolder;
import com.vellevel.appstore.moment.entity.CommentScore;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.moment.network.MomentRequest;
import com.vellevel.appstore.share.ShareHelper;
import com.vellevel.appstore.share.bean.ShareInfoBean;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;
import com.vellevel.video.TXMStandardVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 游戏详情Steam 头部视图
 */
public class GameDetialSteamHeadView extends RelativeLayout implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Static description of onClick's execution, built once in the static initializer and reused
     * for every click join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    /**
     * Static, so shared by every instance; setData replaces it with a fresh empty list, and the
     * start, pause and playing-check methods index it by currentIndex, acting only when an entry
     * exists at that index.
     */
    public static List<TXMStandardVideoPlayer> videoPlayers;
    private Context context;
    /**
     * Bound to the looper of the thread that builds the view; it is used to delay the start of
     * playback by 500 ms.
     */
    private Handler handler;
    private TextView gameLabelView;
    private TextView gameNameView;
    private TextView gameSizeView;
    private TextView scoreBigView;
    private TextView scoreView;
    private TextView scoreUsersView;
    private TextView gameNullView;
    private TextView followView;
    private RelativeLayout headerLayout;
    private LinearLayout followLayout;
    private ConvenientBanner bannerView;
    private RecyclerView resourceRecycler;
    private TextView priceView;
    private ImageView backImageView;
    private ImageView moreImageView;
    private ImageView selectBgView;
    private TextView startGameView;
    private GameDetailsMediaBannerAdapter mediaAdapter;
    private List<GameResources> resourceList;
    private GameDetailsData detailsData;
    private String steamUrl;
    private String gameId;
    private String gameName;
    private RelativeLayout titleLayout;
    /**
     * Gate for startCurrentVideo: while false, no playback is started.
     */
    private boolean topIsShow;
    /**
     * Pending delayed start, kept so pauseCurrentVideo can cancel it; it is reset to null there,
     * so the next start builds a new one for the player that is current at that time.
     */
    private Runnable playRunnable;
    /**
     * Created and added to the banner only once, so repeated initMediaList calls do not stack
     * listeners.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * 媒体文件是否被滑动
     */
    private boolean userScrolling = false;
    /**
     * 轮播图偏移量
     */
    private int bannerOffset = 0;
    /**
     * Index of the selected resource in both the thumbnail strip and the banner; it starts at 0,
     * which matches the selectResource(0, null) call at the end of initMediaList.
     */
    private int currentIndex = 0;
    /**
     * Width of one thumbnail, learned lazily from the first clicked or visible item; while it is
     * 0, banner swipes to thumbnails that are off screen move the highlight by 0.
     */
    private int itemWidth = 0;
    /**
     * True when no playback is started or pending; startCurrentVideo posts only when it is true
     * and pauseCurrentVideo pauses only when it is false, which keeps the two calls paired.
     */
    private boolean videoPaused = true;

    static {
        // Runs at class load, so the join point exists before the first click arrives.
        initJoinPoints();
    }

    /**
     * Chains to the three-argument constructor with null attributes and default style 0, so every
     * construction path inflates the layout.
     */
    public GameDetialSteamHeadView(Context context) {
        this(context, null);
    }

    public GameDetialSteamHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public GameDetialSteamHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    private static void initJoinPoints() {
        Factory factory = new Factory("GameDetialSteamHeadView.java", GameDetialSteamHeadView.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vellevel.appstore.games.view.GameDetialSteamHeadView", "android.view.View", "v", "", "void"), 285);
    }

    public TextView getTvStartGame() {
        return startGameView;
    }

    /**
     * Empties the shared list rather than nulling it, so later index checks see size 0 and skip
     * playback.
     */
    public void releaseVideoPlayers() {
        if (videoPlayers != null) {
            videoPlayers.clear();
        }
    }

    private void initViews(Context context) {
        this.context = context;
        handler = new Handler();
        // Inflates into this RelativeLayout as parent, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.game_detail_steam_header, this);
        selectBgView = (ImageView) findViewById(R.id.iv_select_bg);

        backImageView = (ImageView) findViewById(R.id.game_head_back_image);
        moreImageView = (ImageView) findViewById(R.id.game_head_more);

        headerLayout = (RelativeLayout) findViewById(R.id.header);
        titleLayout = (RelativeLayout) findViewById(R.id.rlTitle);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        gameLabelView = (TextView) findViewById(R.id.tv_game_label);
        gameSizeView = (TextView) findViewById(R.id.tv_game_size);
        scoreBigView = (TextView) findViewById(R.id.tv_game_score_big);
        scoreView = (TextView) findViewById(R.id.tv_game_score);
        scoreUsersView = (TextView) findViewById(R.id.tv_game_score_users);
        gameNullView = (TextView) findViewById(R.id.tv_game_null);
        followView = (TextView) findViewById(R.id.tv_game_follow);
        followLayout = (LinearLayout) findViewById(R.id.ll_follow);
        bannerView = (ConvenientBanner) findViewById(R.id.banner);
        startGameView = (TextView) findViewById(R.id.tvStartGame);

        priceView = (TextView) findViewById(R.id.tv_price);

        resourceRecycler = (RecyclerView) findViewById(R.id.rv_banner);

        backImageView.setOnClickListener(this);
        moreImageView.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        // Starts empty so selectResource's empty check can run safely before setResources supplies
        // data.
        resourceList = new ArrayList<>();
    }

    /**
     * Should run before setFollowState, requestFollow and the follow and more click branches,
     * since they all read detailsData without checking it for null.
     */
    public void setGameDetailsData(GameDetailsData detailsData) {
        this.detailsData = detailsData;
        if (detailsData.getCommentScore() != null) {
            CommentScore score = detailsData.getCommentScore();
            String userNum = score.getUserNumFormat();
            scoreUsersView.setText(ResUtil.getString(context, R.string.a_0107, userNum));

            float vScore = score.getScore();
            // Shows the raw score first, then overrides it with 10 when it reaches or passes 10;
            // for example, both 10.0 and 12.5 display as 10.
            scoreBigView.setText(String.valueOf(score.getScore()));
            if (vScore >= 10) {
                scoreBigView.setText(String.valueOf(10));
            }
            // A score of zero or below hides the number, the user count and the score label, and
            // shows the no-score text in their place.
            if (vScore <= 0) {
                gameNullView.setVisibility(VISIBLE);
                scoreBigView.setVisibility(GONE);
                scoreUsersView.setVisibility(GONE);
                scoreView.setVisibility(GONE);
            }

        }
    }

    /**
     * Should run after setGameDetailsData, because the setFollowState call at the end writes the
     * follow state back into detailsData.
     */
    public void setData(GameDetail gameDetail, int scrollOffsetTop) {
        List<GameResources> resources = gameDetail.getRescourse();
        if (resources != null) {
            // Replaces the shared player list on each call; the size argument is only a capacity,
            // so the new list starts empty.
            videoPlayers = new ArrayList<>(resources.size());
            setResources(resources, scrollOffsetTop);
        }

        gameId = gameDetail.getGameId();
        gameName = gameDetail.getGameName();
        // Switching on a String dereferences it, so a null game state would throw
        // NullPointerException here.
        setGameStateType(gameDetail.getGameState());

        steamUrl = gameDetail.getSteamUrl();

        gameNameView.setText(gameDetail.getGameName());
        priceView.setText(gameDetail.getPrice());

        if (!TextUtils.isEmpty(gameDetail.getFormerlyName())) {
            gameLabelView.setVisibility(View.VISIBLE);
            gameLabelView.setText(gameDetail.getFormerlyName());
        } else {
            gameLabelView.setVisibility(View.GONE);
        }

        // A null or empty publish time is replaced with an empty string before it is formatted
        // into the label.
        gameSizeView.setText(ResUtil.getString(context, R.string.a_3229, StringUtils.isEmptyOrNullStr(gameDetail.getPushTime()) ? "" : gameDetail.getPushTime()));

        setFollowState(gameDetail.getFollow());

    }

    /**
     * States "2" and "3" enable the button in white on the same background with different labels
     * and make this view its click listener; any other value shows a disabled button with grey
     * text.
     */
    private void setGameStateType(String gameState) {
        switch (gameState) {
            case "2":
                startGameView.setText(R.string.a_5088);
                startGameView.setTextColor(ResUtil.getColor(R.color.white));
                startGameView.setBackgroundResource(R.drawable.round_corner_6c8900_120px);
                startGameView.setEnabled(true);
                startGameView.setOnClickListener(this);
                break;
            case "3":
                startGameView.setText(R.string.a_4099);
                startGameView.setTextColor(ResUtil.getColor(R.color.white));
                startGameView.setBackgroundResource(R.drawable.round_corner_6c8900_120px);
                startGameView.setEnabled(true);
                startGameView.setOnClickListener(this);
                break;
            default:
                startGameView.setText(R.string.a_3514);
                startGameView.setTextColor(ResUtil.getColor(R.color.color_BFBFBF));
                startGameView.setBackgroundResource(R.drawable.bg_follow_button_bg);
                startGameView.setEnabled(false);
                break;
        }
    }

    /**
     * The handling runs inside an inner try whose finally passes the join point to the click
     * aspect, so tracking happens even when a branch throws; the outer catch throws any Throwable
     * back out unchanged.
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.game_head_back_image:
                        // Only an Activity host can be finished; with any other context, back does
                        // nothing.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        break;
                    case R.id.game_head_more:
                        showMoreMenu(v, detailsData);
                        break;
                    case R.id.ll_follow:
                        //关注游戏
                        StartupHelper.checkLogin((BaseMvpActivity) context, (loadingView) -> {
                            if (detailsData.getGameDetail() != null) {
                                int localState = detailsData.getGameDetail().getFollow();
                                // Follow state 1 means already followed: that case asks for
                                // confirmation in a two-button dialog before sending, while the
                                // other case sends at once and also records an analytics event.
                                if (localState == 1) {
                                    DialogFactory.createDualButtonDialog(getContext(), R.string.a_3219, R.string.a_5043, R.string.a_0027, (dialog, which)
                                            -> requestFollow(gameId, (localState != 1 ? 0 : 1)), null).setCanceledOnTouchOutside(false);
                                } else {
                                    // The action code equals the current state: localState 0 sends
                                    // 0, and the confirmed branch above, with localState 1, sends
                                    // 1.
                                    requestFollow(gameId, (localState != 1 ? 0 : 1));
                                    new SensorsTracker().isCurrentUser("gameOperation").addProperty("gameID", gameId)
                                            .addProperty("gameName", gameName).addProperty("articleOperationGame", "关注").isLoggedIn();
                                }
                            }
                        }, "游戏详情页");
                        break;
                    case R.id.tvStartGame:
                        // Opens the link that setData stored from the game detail.
                        Navigator.openUrlInBrowser(context, steamUrl);
                        break;
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public RelativeLayout getRlTitle() {
        return titleLayout;
    }

    /**
     * Any state other than 1 is displayed as not followed; the state is also written back into the
     * game detail, so the next click and requestFollow read the new value.
     */
    public void setFollowState(int state) {
        followView.setTextColor(state == 1 ? ResUtil.getColor(getContext(), R.color.color_bf) : ResUtil.getColor(getContext(), R.color.color_4697FA));
        switch (state) {
            case 1:
                followView.setText(ResUtil.getString(R.string.a_3101));
                followLayout.setBackground(ResUtil.getDrawable(R.drawable.bg_follow_button_1px_bf));
                break;
            default:
                followView.setText(ResUtil.getString(R.string.a_3100));
                followLayout.setBackground(ResUtil.getDrawable(R.drawable.bg_follow_button_1px));
                break;
        }
        if (detailsData.getGameDetail() != null)
            detailsData.getGameDetail().setFollow(state);
    }

    /**
     * Function: 关注游戏
     */
    private void requestFollow(String gameId, int localState) {
        // On success the displayed state is toggled from the stored follow value rather than read
        // from the response, e.g. stored 1 shows 0 and stored 0 shows 1; both callbacks check that
        // the host is still alive before dismissing its loading view.
        GameRepository.getInstance().submitGameAction(null, gameId, localState, new LoadingObserver<>((MvpView) context, (response) -> {
            if (context != null && ((MvpView) context).isAlived()) {
                ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                if (detailsData.getGameDetail() != null)
                    setFollowState(detailsData.getGameDetail().getFollow() == 1 ? 0 : 1);
            }
        }, (error) -> {
            if (context != null && ((MvpView) context).isAlived()) {
                ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                ToastUtil.s(context, error.getErrorMsg());
            }
        }));
    }

    private void showMoreMenu(View view, GameDetailsData detailsData) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);

        // A stored share status of 1 selects the game detail menu; any other value, including the
        // default 0 when the key is unset, selects the appraise menu.
        int appShareStatus = PreferenceHelper.getInt(AppStoreApplication.appContext, "app_share_status", 0);
        if (appShareStatus != 1) {
            popupMenu.inflate(R.menu.menu_appraise);
        } else {
            popupMenu.inflate(R.menu.menu_game_detail);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_report:
                    // Logged-out users are sent to login instead of seeing the report reasons.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        Navigator.openLogin(context);
                    } else {
                        String[] gameReportList = getResources().getStringArray(R.array.gameReportList);

                        ListDialogHelper.showListDialog(getContext(), gameReportList, (dialog, itemView, position, text) -> {
                            // Sends the chosen reason text with type 2 and the game id in both id
                            // slots; success and failure each show a toast only if the host is
                            // still alive.
                            MomentRequest.getInstance().sendComment(2, gameReportList[position], gameId, gameId,
                                    new LoadingObserver<Object>((MvpView) context, (response) -> {
                                        if (context != null && ((MvpView) context).isAlived()) {
                                            ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                            ToastUtil.s(context, R.string.a_3527);
                                        }
                                    }, (error) -> {
                                        if (context != null && ((MvpView) context).isAlived()) {
                                            ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                            ToastUtil.s(context, R.string.a_0070);
                                        }
                                    }));
                        });
                    }

                    break;
                case R.id.menu_share:
                    // When no share info is present the share item does nothing.
                    if (detailsData.getShareInfo() != null) {
                        ShareEntity entity = ShareInfoBean.getShareEntity(detailsData.getShareInfo(), gameId, "游戏详情");
                        ShareHelper.shareGameDetailWithPlatform(context, entity, detailsData, 0, null);
                    }
                    break;
                default:
                    break;
            }
            // Returns false for every item, reporting the click as not consumed.
            return false;
        });
        popupMenu.show();
    }

    /**
     * A non-empty list becomes the working list; null or empty hides the thumbnail strip and sets
     * the price view's top margin to scrollOffsetTop, replacing its other margins with 0.
     */
    public void setResources(List<GameResources> resources, int scrollOffsetTop) {
        if (resources != null && !resources.isEmpty()) {
            resourceList = resources;
            initMediaList(resources);
        } else {
            resourceRecycler.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
            layoutParams.setMargins(0, scrollOffsetTop, 0, 0);
        }
    }

    /**
     * 媒体文件页面是否在显示中
     */
    public void setTopIsShow(boolean show) {
        this.topIsShow = show;
    }

    /**
     * Does nothing while the media area is hidden or no player exists at currentIndex; otherwise
     * it marks the video unpaused at once and posts the start 500 ms later, so a second call
     * before a pause posts nothing.
     */
    public void startCurrentVideo() {
        if (!topIsShow) {
            return;
        }
        if (currentIndex >= 0 && videoPlayers != null && currentIndex < videoPlayers.size()) {
            TXMStandardVideoPlayer player = videoPlayers.get(currentIndex);
            if (videoPaused) {
                videoPaused = false;

                if (handler != null) {
                    if (playRunnable == null) {
                        // The runnable captures the player at creation time; because
                        // pauseCurrentVideo clears playRunnable, a later start builds a new
                        // runnable for the index that is current then.
                        playRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (player != null) {
                                    player.startPlayLogic();
                                }
                            }
                        };
                    }
                    handler.postDelayed(playRunnable, 500);
                }
            }
        }
    }

    public boolean isCurrentVideoPlaying() {
        if (currentIndex >= 0 && videoPlayers != null && currentIndex < videoPlayers.size()) {
            TXMStandardVideoPlayer player = videoPlayers.get(currentIndex);
            return player.isInPlayingState();
        }
        return false;
    }

    public void pauseCurrentVideo() {

        // Cancels a start that is still waiting out the 500 ms delay, so pausing soon after a
        // start prevents playback entirely.
        if (playRunnable != null && handler != null) {
            handler.removeCallbacks(playRunnable);
            playRunnable = null;
        }

        // Pauses only after a start was issued, and sets videoPaused back to true so the next
        // startCurrentVideo can post again.
        if (currentIndex >= 0 && videoPlayers != null && currentIndex < videoPlayers.size() && !videoPaused) {
            videoPaused = true;
            TXMStandardVideoPlayer player = videoPlayers.get(currentIndex);

            if (player != null) {
                player.onVideoPause();
            }
        }
    }

    /**
     * 处理游戏图片与视频数据
     *
     * @param list 媒体列表
     */
    private void initMediaList(List<GameResources> list) {
        // The adapter, layout manager and scroll listener are set up on the first call only; later
        // calls just swap the new list into the existing adapter.
        if (mediaAdapter == null) {
            mediaAdapter = new GameDetailsMediaBannerAdapter(list);
            WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            resourceRecycler.setLayoutManager(layoutManager);
            // Keeps the strip's scrolling from being passed on to nested-scrolling parents.
            resourceRecycler.setNestedScrollingEnabled(false);
            resourceRecycler.setAdapter(mediaAdapter);

            resourceRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // userScrolling is true while the strip is dragged or settling and false once
                    // idle, so onScrolled moves the highlight only during those scrolls.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            LogUtils.d("", "recyclerview已经停止滚动");
                            userScrolling = false;
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            LogUtils.d("", "recyclerview正在被拖拽");
                            userScrolling = true;
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            userScrolling = true;
                            LogUtils.d("", "recyclerview正在依靠惯性滚动");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (userScrolling) {
                        // Moves the highlight against the scroll without animation: a scroll with
                        // dx 30 shifts it from bannerOffset to bannerOffset - 30, so it stays over
                        // the same thumbnail.
                        animateTranslationX(selectBgView, bannerOffset, bannerOffset - dx, 0);
                    }
                }
            });

            mediaAdapter.setOnItemClickListener(this);
        } else {
            mediaAdapter.setNewData(list);
        }

        // The banner pages are rebuilt from the same list on every call; a page click previews
        // resourceList, which setResources has already pointed at this list.
        bannerView.setPages(SteamBannerHolder::new, list).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPageIndicatorBottom(15).setOnItemClickListener(position -> {
            showResourcePreview(position, resourceList);
        });
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Banner swipes update the strip only while the strip is visible.
                if (resourceRecycler.getVisibility() == VISIBLE) {
                    WrapContentLinearLayoutManager layoutManager = (WrapContentLinearLayoutManager) resourceRecycler.getLayoutManager();
                    layoutManager.findFirstVisibleItemPosition();
                    // findViewByPosition returns null for thumbnails that are not laid out, which
                    // sends the swipe to the fallback branch below.
                    View firstChild = layoutManager.findViewByPosition(position);
                    if (currentIndex != position) {
                        if (firstChild != null) {
                            if (itemWidth == 0) {
                                itemWidth = firstChild.getWidth();
                            }
                            selectResource(position, firstChild);
                        } else {
                            // Without a thumbnail view the highlight jumps by one itemWidth toward
                            // the new page; the compound assignment updates bannerOffset before it
                            // is passed as toX, e.g. offset 100 with width 80 moving forward goes
                            // from 100 to 180.
                            if (position > currentIndex) {
                                animateTranslationX(selectBgView, bannerOffset, bannerOffset += itemWidth, 0);
                            } else if (position < currentIndex) {
                                animateTranslationX(selectBgView, bannerOffset, bannerOffset -= itemWidth, 0);
                            }
                        }
                        // Recorded in both branches so the next swipe compares against this page.
                        currentIndex = position;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
            bannerView.addOnPageChangeListener(pageChangeListener);
        }
        // With looping off, banner positions line up one to one with the list positions used by
        // the thumbnail strip.
        bannerView.setCanLoop(false);
        bannerView.setManualPageable(true);
        bannerView.setPointViewVisible(false);
        // Resets selection to the first resource; with a null child only the play flags and the
        // video pause and start run, not the highlight move.
        selectResource(0, null);
    }

    /**
     * 选择媒体资源
     *
     * @param position 位置
     * @param child    View
     */
    private void selectResource(int position, View child) {
        // With a real thumbnail view, the highlight animates over 500 ms from its own screen x to
        // the thumbnail's screen x, the old video is paused before currentIndex changes, and the
        // banner is moved to the same position.
        if (mediaAdapter != null && child != null) {
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            int[] bannerLocation = new int[2];
            selectBgView.getLocationOnScreen(bannerLocation);
            animateTranslationX(selectBgView, bannerLocation[0], location[0], 500);
            pauseCurrentVideo();
            currentIndex = position;
            bannerView.setCurrentItem(position);
        }

        if (resourceList != null && !resourceList.isEmpty()) {

            //处理视频暂停、播放
            {
                // Exactly one resource ends with its play flag set: every flag is cleared first,
                // then the one at position is set.
                for (GameResources resources : resourceList) {
                    if (resources != null) {
                        resources.setPlay(false);
                    }
                }

                //暂停视频
                pauseCurrentVideo();

                GameResources resources = resourceList.get(position);
                if (resources != null) {
                    resources.setPlay(true);
                }

                // The pause just above resets videoPaused so this start can post; it targets the
                // player at currentIndex, which equals position after the child branch has run.
                startCurrentVideo();
            }
        }
    }

    /**
     * 获取头部视图高度
     */
    public int getHeadHeight() {
        // Sum of the header block and thumbnail strip heights; before the first layout pass both
        // are 0, so the result is 0.
        int height = 0;
        if (headerLayout != null) {
            height += headerLayout.getHeight();
        }

        if (resourceRecycler != null) {
            height += resourceRecycler.getHeight();
        }
        return height;
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The first clicked thumbnail fixes itemWidth, which later swipes to off-screen thumbnails
        // use as their step.
        if (itemWidth == 0) {
            itemWidth = view.getWidth();
        }
        selectResource(position, view);
    }

    /**
     * 水平平移动画
     *
     * @param view      View
     * @param fromX     偏移量
     * @param toX       偏移量
     * @param durations 动画时长
     */
    private void animateTranslationX(final View view, int fromX, int toX, int durations) {
        // bannerOffset takes toX at once, even for animated moves, so later scroll deltas build on
        // the target position.
        bannerOffset = toX;
        ValueAnimator animator = ValueAnimator.ofFloat(fromX, toX);
        // A positive duration animates through update callbacks; a duration of 0 jumps straight to
        // toX, the first setTranslationX being overwritten immediately.
        if (durations > 0) {
            animator.setDuration(durations);
            animator.setTarget(view);
            animator.start();
            animator.addUpdateListener(animation -> view.setTranslationX((float) animation.getAnimatedValue()));
        } else {
            view.setTranslationX(fromX);
            view.setTranslationX(toX);
        }
    }

    /**
     * Builds one preview URL per resource so list indexes match positions: type 1 entries give
     * their video's cover URL, or an empty string when parsing or the cover lookup yields nothing,
     * and other types give their raw URL.
     */
    public void showResourcePreview(int position, List<GameResources> resources) {
        GameResources resource = resources.get(position);
        if (resource != null) {
            int type = resource.getType();
            ArrayList<String> urls = new ArrayList<>();
            for (GameResources res : resources) {
                String url = "";
                if (res.getType() == 1) {
                    PlayVideoEntity data = VideoUtils.parsePlayVideoEntity(StringUtils.isEmptyOrNullStr(res.getUrl()) ? "" : res.getUrl());
                    if (data != null) {
                        TengXunYunPlayAddr playAddr = data.getVideoInfo();
                        if (playAddr != null) {
                            url = playAddr.getCoverUrl();
                            if (StringUtils.isEmptyOrNullStr(url)) {
                                url = "";
                            }
                        }
                    }
                } else {
                    url = res.getUrl();
                }
                urls.add(url);
            }
            // The preview opens only when the clicked resource is type 0 or 2, starting at its
            // position; clicking a type 1 resource opens nothing.
            boolean isImage = type == 0 || type == 2;
            if (null != urls && urls.size() > 0 && isImage) {
                Navigator.showBigImages((Activity) context, position, urls);
            }
        }
    }

    /**
     * The generic cast lets a checked Throwable leave onClick without being declared; it is
     * unchecked at runtime, so the original exception is thrown as it is and no value is ever
     * returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
