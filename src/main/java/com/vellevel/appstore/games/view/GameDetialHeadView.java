/*
 * Builds and drives the header of a game detail screen: it inflates a fixed layout, fills the
 * name, icon, size and rating from the game data, and shows either an image banner carousel or a
 * single video with a cover. Callers are expected to pass the whole details object first through
 * setGameDetailsData, then the game itself through setData, because the follow button logic reads
 * the stored details object. Follow, share and report actions go through login checks, dialogs and
 * repository calls whose callbacks update the button or show a toast only while the hosting
 * activity is alive. Video playback is gated by the topIsShow and videoStarted flags and a delayed
 * runnable on the main handler.
 */
package com.vellevel.appstore.games.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.android.lib.base.AppMaster;
import com.evmebex.android.lib.mvp.basemvps.MvpView;
import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.evmebex.base.observer.LoadingObserver;
import com.evmebex.base.activity.BaseMvpActivity;
import com.evmebex.callback.ListDialogHelper;
import com.evmebex.dialog.DialogFactory;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.project.preferences.PreferenceHelper;
import com.evmebex.widgets.banner.ConvenientBanner;
import com.evmebex.widgets.imageview.CircleImageView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.analytics.SensorsTracker;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.common.bean.ShareEntity;
import com.vellevel.appstore.common.startup.StartupHelper;
import com.vellevel.appstore.games.api.GameRepository;
import com.vellevel.appstore.games.entity.GameBanner;
import com.vellevel.appstore.moment.adapter.GameBannerHolder;
import com.vellevel.appstore.moment.entity.CommentScore;
import com.vellevel.appstore.moment.entity.GameDetail;
import com.vellevel.appstore.moment.entity.GameDetailsData;
import com.vellevel.appstore.moment.network.MomentRequest;
import com.vellevel.appstore.share.bean.ShareInfoBean;
import com.vellevel.appstore.utils.Navigator;
import com.vellevel.appstore.utils.VideoUtils;
import com.vellevel.appstore.video.PlayVideoEntity;
import com.vellevel.appstore.video.TengXunYunPlayAddr;
import com.vellevel.video.TXMStandardVideoPlayer;
import com.vellevel.video.manager.VideoPlayerManager;

import java.util.List;

/**
 * Custom RelativeLayout that owns the header widgets and handles the back, more and follow clicks
 * itself.
 */
public class GameDetialHeadView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private CircleImageView gameIcon;
    private ImageView gameHeadBackImage, gameHeadMore;
    private RelativeLayout header;
    private ConvenientBanner banner;

    private TXMStandardVideoPlayer videoPlayer;
    private Handler handler;
    private Runnable startPlayRunnable;
    /**
     * Set from outside; autoPlayVideo does nothing unless this is true.
     */
    private boolean topIsShow;
    /**
     * True means the player is ready to be started: it is set after the video's first layout and
     * after a pause, and cleared when a start is scheduled, so repeated autoPlayVideo calls
     * schedule at most one start.
     */
    private boolean videoStarted;
    private TextView tvGameName,tvGameLabel, tvGameSize, tvGameScoreBig, tvGameScoreUsers, tvGameScore, tvGameNull,tvGameFollow;
    private LinearLayout llFollow;
    private RelativeLayout rlTitle;
    /**
     * Raw banner URL kept so autoPlayVideo can parse the entity again if playVideoEntity is still
     * null.
     */
    private String bannerUrl;
    private PlayVideoEntity playVideoEntity;
    private String gameId;
    private String gameName;
    private GameDetailsData gameDetailsData;
    private RelativeLayout rlDownload;
    private ProgressBar progressBar;
    private TextView tvStartGame;

    public GameDetialHeadView(Context context) {
        this(context, null);
    }

    public GameDetialHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameDetialHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RelativeLayout getRlDownload() {
        return rlDownload;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTvStartGame() {
        return tvStartGame;
    }

    private void initView(Context context) {
        this.context = context;
        // The Handler is bound to the thread that builds the view, normally the main thread, and
        // runs the delayed start of playback.
        this.handler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.game_detail_header, this);
        gameIcon = findViewById(R.id.iv_game_icon);
        gameHeadBackImage = findViewById(R.id.game_head_back_image);
        gameHeadMore = findViewById(R.id.game_head_more);
        header = findViewById(R.id.header);
        banner = findViewById(R.id.banner);
        videoPlayer = findViewById(R.id.video_player);
        tvGameName = findViewById(R.id.tv_game_name);
        tvGameLabel = findViewById(R.id.tv_game_label);
        tvGameSize = findViewById(R.id.tv_game_size);
        tvGameScoreBig = findViewById(R.id.tv_game_score_big);
        tvGameScore = findViewById(R.id.tv_game_score);
        tvGameScoreUsers = findViewById(R.id.tv_game_score_users);
        tvGameNull = findViewById(R.id.tv_game_null);
        tvGameFollow = findViewById(R.id.tv_game_follow);
        llFollow = findViewById(R.id.ll_follow);
        rlTitle = findViewById(R.id.rlTitle);
        rlDownload = findViewById(R.id.rl_download);
        progressBar = findViewById(R.id.progressBar);
        tvStartGame = findViewById(R.id.tvStartGame);
        // Only the back, more and follow controls are wired here; the download widgets are exposed
        // through getters for the owner to handle.
        gameHeadBackImage.setOnClickListener(this);
        gameHeadMore.setOnClickListener(this);
        llFollow.setOnClickListener(this);
    }

    /**
     * Stores the details object used later by the follow and menu handlers, then resets the rating
     * views to visible before deciding whether to hide them. With no comment score, the rating
     * views stay visible with whatever text they had.
     */
    public void setGameDetailsData(GameDetailsData gameDetailsData) {
        this.gameDetailsData = gameDetailsData;
        tvGameScore.setVisibility(VISIBLE);
        tvGameScoreBig.setVisibility(VISIBLE);
        tvGameScoreUsers.setVisibility(VISIBLE);
        tvGameNull.setVisibility(GONE);
        if (gameDetailsData.getCommentScore() != null) {
            CommentScore commentScore = gameDetailsData.getCommentScore();
            String userNumFormat = commentScore.getUserNumFormat();
            tvGameScoreUsers.setText(ResUtil.getString(context, R.string.a_0107, userNumFormat));
            float score = commentScore.getScore();
            tvGameScoreBig.setText(String.valueOf(commentScore.getScore()));
            // Scores of 10 or more are shown as 10; for example 10.5 is displayed as "10" and 9.5
            // stays "9.5".
            if (score >= 10) {
                tvGameScoreBig.setText(String.valueOf(10));
            }
            // A score of zero or below replaces the rating, user count and label with the empty
            // placeholder view.
            if (score <= 0) {
                tvGameNull.setVisibility(VISIBLE);
                tvGameScoreBig.setVisibility(GONE);
                tvGameScoreUsers.setVisibility(GONE);
                tvGameScore.setVisibility(GONE);
            }
        }
    }

    /**
     * Requires setGameDetailsData to have been called first, because updateFollowButton at the end
     * dereferences gameDetailsData.
     */
    public void setData(GameDetail gameDetail) {
        // The download row is shown only when the stored preference value is exactly 1; the
        // default of 0 hides it.
        rlDownload.setVisibility(PreferenceHelper.getInt(AppMaster.getInstance().getAppContext(), "isShowDownload", 0) == 1 ? VISIBLE : GONE);
        llFollow.setVisibility(VISIBLE);
        gameId = gameDetail.getGameId();
        gameName = gameDetail.getGameName();
        tvGameName.setText(gameDetail.getGameName());
        if (!TextUtils.isEmpty(gameDetail.getFormerlyName())) {
            tvGameLabel.setVisibility(VISIBLE);
            tvGameLabel.setText(gameDetail.getFormerlyName());
        }else{
            tvGameLabel.setVisibility(GONE);
        }
        // An empty or null size is shown as "0" in the formatted size string.
        tvGameSize.setText(ResUtil.getString(context, R.string.a_3209, StringUtils.isEmptyOrNullStr(gameDetail.getGameSize())?"0":gameDetail.getGameSize()));
        int width;
        int height;
        // Platform 2 sets a wide 115 by 54 icon size with smaller corners but hides the icon and
        // the size text; platform 1 and every other value get a 64 by 64 icon that is shown
        // together with the size.
        switch (gameDetail.getGamePlatformId()) {
            case 2:
                width = ResUtil.getDimens(getContext(), R.dimen.dp_115);
                height = ResUtil.getDimens(getContext(), R.dimen.dp_54);
                gameIcon.setCornerRadius(ResUtil.getDimens(context, R.dimen.lyg_padding_5));
                tvGameSize.setVisibility(GONE);
                gameIcon.setVisibility(GONE);
                break;
            case 1:
            default:
                width = ResUtil.getDimens(getContext(), R.dimen.dp_64);
                height = ResUtil.getDimens(getContext(), R.dimen.dp_64);
                gameIcon.setCornerRadius(ResUtil.getDimens(context, R.dimen.lyg_padding_15));
                tvGameSize.setVisibility(VISIBLE);
                gameIcon.setVisibility(VISIBLE);
                break;
        }
        // Mutates the existing layout params in place; the new size takes effect on the next
        // layout pass.
        gameIcon.getLayoutParams().width = width;
        gameIcon.getLayoutParams().height = height;
        ImageLoaderHelper.getInstance().displayImageWithDefaultAvatar(gameDetail.getGameLogo(), gameIcon);
        this.updateFollowButton(gameDetail.getFollow());
    }

    public RelativeLayout getRlTitle() {
        return rlTitle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back only finishes the screen when the context is an Activity; otherwise the click
            // does nothing.
            case R.id.game_head_back_image:
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                break;
            case R.id.game_head_more:
                showMoreMenu(v,gameDetailsData);
                break;
            case R.id.ll_follow:
                // The context is cast to BaseMvpActivity, so this view must live inside such an
                // activity; the lambda runs once the login check passes.
                StartupHelper.checkLogin((BaseMvpActivity) context, consumer -> {
                    if (gameDetailsData.getGameDetail() != null) {
                        int follow = gameDetailsData.getGameDetail().getFollow();
                        // Already following: a confirmation dialog asks first and sends the
                        // request only when confirmed, with outside taps unable to dismiss it.
                        if(follow == 1){
                            DialogFactory.createDualButtonDialog(getContext(),R.string.a_3219, R.string.a_5043, R.string.a_0027, (dialog, which) -> {
                                requestFollow(gameId, follow != 1 ? 0 : 1);
                            }, null).setCanceledOnTouchOutside(false);
                        }else{
                            // Not following: the request is sent at once and an analytics event is
                            // recorded, which happens only in this branch.
                            requestFollow(gameId, follow != 1 ? 0 : 1);
                            new SensorsTracker().isCurrentUser("gameOperation")
                                    .addProperty("gameID", gameId)
                                    .addProperty("gameName", gameName)
                                    .addProperty("articleOperationGame", "关注")
                                    .isLoggedIn();
                        }
                    }
                }, "游戏详情页");
                break;
            default:
                break;
        }
    }

    /**
     * Color, text and background all follow the same rule: 1 means following, and 0 or any other
     * value means not following. The value is also written back into the stored game detail so
     * later clicks read the new state.
     */
    public void updateFollowButton(int follow) {
        tvGameFollow.setTextColor(follow == 1 ? ResUtil.getColor(getContext(), R.color.color_bf) : ResUtil.getColor(getContext(), R.color.color_4697FA));
        switch (follow) {
            case 1:
                tvGameFollow.setText(ResUtil.getString(R.string.a_3101));
                llFollow.setBackground(ResUtil.getDrawable(R.drawable.bg_follow_button_1px_bf));
                break;
            case 0:
            default:
                tvGameFollow.setText(ResUtil.getString(R.string.a_3100));
                llFollow.setBackground(ResUtil.getDrawable(R.drawable.bg_follow_button_1px));
                break;
        }
        // Dereferences gameDetailsData without a null check, so the details object must be set
        // before this runs.
        if (gameDetailsData.getGameDetail() != null) {
            gameDetailsData.getGameDetail().setFollow(follow);
        }
    }

    /**
     * status is passed unchanged to submitGameAction; the UI result does not depend on it, because
     * the success handler simply flips the stored follow value.
     */
    private void requestFollow(String gameId, int status) {
        GameRepository.getInstance().submitGameAction(null, gameId, status, new LoadingObserver((MvpView) context, r -> {
            // Both callbacks first check that the activity is still alive, so a response that
            // arrives after the screen closes touches no views.
            if (context != null && ((MvpView) context).isAlived()) {
                ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                if (gameDetailsData.getGameDetail() != null) {
                    // Before flipping the button, a boolean preference is set to true to record
                    // that a follow change happened.
                    PreferenceHelper.saveBoolean(getContext(), "refresh_follow_resort", true);
                    // Flips the current state: 1 becomes 0 and anything else becomes 1.
                    updateFollowButton(gameDetailsData.getGameDetail().getFollow() == 1 ? 0 : 1);
                }
            }
        }, e -> {
            if (context != null && ((MvpView) context).isAlived()) {
                ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                // On failure the server's error message is toasted and the button keeps its
                // current state.
                ToastUtil.s(context, e.getErrorMsg());
            }
        }));

    }

    //打开下拉菜单
    private void showMoreMenu(View v, GameDetailsData gameDetailsData) {
        // Menu resource depends on a stored share status: a value of exactly 1 loads the game
        // detail menu, any other value loads the appraise menu.
        PopupMenu popup = new PopupMenu(getContext(), v);
        if (PreferenceHelper.getInt(AppStoreApplication.appContext, "app_share_status", 0) != 1) {
            popup.inflate(R.menu.menu_appraise);
        } else {
            popup.inflate(R.menu.menu_game_detail);
        }
        popup.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {
                case R.id.menu_share:

                    // Sharing is skipped silently when the details carry no share info.
                    if (gameDetailsData.getShareInfo() != null) {
                        ShareEntity shareEntity = ShareInfoBean.getShareEntity(gameDetailsData.getShareInfo(),gameId,"游戏详情");
                        com.vellevel.appstore.share.ShareHelper.shareGameDetailWithPlatform(context, shareEntity,gameDetailsData,0,null);
                    }

                    break;
                case R.id.menu_report:
                    // Users who are not logged in are sent to the login screen and no report
                    // dialog opens.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        Navigator.openLogin(context);
                        break;
                    }
                    String[] stringArray = getResources().getStringArray(R.array.gameReportList);
                    ListDialogHelper.showListDialog(getContext(), stringArray, (dialog, itemView, which, text) -> {
                        // The chosen reason text is submitted as a comment of type 2, with the
                        // game id passed as both target ids; success and failure each show a fixed
                        // toast.
                        MomentRequest.getInstance().sendComment(2, stringArray[which], gameId, gameId, new LoadingObserver((MvpView) context, result -> {
                            if (context != null && ((MvpView) context).isAlived()) {
                                ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                ToastUtil.s(context, R.string.a_3527);
                            }
                        }, error -> {
                            if (context != null && ((MvpView) context).isAlived()) {
                                ((BaseMvpActivity) context).simpleLoadingViewDismiss();
                                ToastUtil.s(context, R.string.a_0070);
                            }
                        }));
                    });
                    break;
                default:
                    break;
            }
            // Returning false reports the item click as not consumed.
            return false;
        });

        popup.show();
    }

    /**
     * Has no effect once showVideoBanner has hidden the banner, so a video header is never
     * replaced by images here.
     */
    public void showBanners(List<GameBanner> gameBanner) {
        if (banner.getVisibility() == VISIBLE) {
            videoPlayer.setVisibility(GONE);
            setupBanner(gameBanner);
        }
    }

    /**
     * Switches the header to video mode and sizes the player to a 16:9 box of the screen width;
     * for a 1080 pixel wide screen the height is 1080 * 9 / 16 = 607.
     */
    public void showVideoBanner(GameBanner gameBanner) {
        videoPlayer.setVisibility(VISIBLE);
        banner.setVisibility(GONE);
        bannerUrl = gameBanner.getUrl();
        playVideoEntity = VideoUtils.parsePlayVideoEntity(gameBanner.getUrl());
        String coverPath = "";
        int width = DeviceUtils.getScreenWidth(AppMaster.getInstance().getAppContext());
        int height = (width * 9) / 16;
        // When the URL cannot be parsed or carries no video info, only the outer player size is
        // set and no video is set up.
        if (playVideoEntity != null) {
            TengXunYunPlayAddr videoInfo = playVideoEntity.getVideoInfo();
            if (videoInfo != null) {
                if (!StringUtils.isEmptyOrNullStr(videoInfo.getCoverUrl())) {
                    coverPath = videoInfo.getCoverUrl();
                }
                ImageLoaderHelper.getInstance().displayImage(videoInfo.getBgCoverUrl(), videoPlayer.getIvVagueBg());
                //封面
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ImageLoaderHelper.getInstance().displayImageWithDefaults(coverPath, imageView, R.drawable.game_area_image_bg, R.drawable.game_area_image_bg);
                int videoWidth = videoInfo.getWidth();
                int videoHeight = videoInfo.getHeight();
                LayoutParams layoutParams1 = (LayoutParams) videoPlayer.getSurfaceContainer().getLayoutParams();
                // Fits the video inside the 16:9 box keeping its aspect ratio, skipped when either
                // dimension is zero. A 720 by 1280 video on a 1080 by 607 box gives 1280*1080 >
                // 720*607, so it is height-bound: width 607*720/1280 = 341, height 607. A 2000 by
                // 1000 video is width-bound: width 1080, height 1080*1000/2000 = 540.
                if (videoHeight > 0 && videoWidth > 0) {
                    if (videoHeight * width > videoWidth * height) {
                        layoutParams1.width = height * videoWidth / videoHeight;
                        layoutParams1.height = height;
                    } else {
                        layoutParams1.width = width;
                        layoutParams1.height = width * videoHeight / videoWidth;
                    }
                    videoPlayer.getSurfaceContainer().setLayoutParams(layoutParams1);
                }
                VideoPlayerManager.getInstance().setUpVideo(context, videoPlayer, imageView, videoInfo.getUrl(), playVideoEntity.getTitle(), videoInfo.getSize(), 0, videoInfo.getDuration());
                // After the first layout the listener removes itself and marks the player ready,
                // which is what lets autoPlayVideo schedule a start.
                videoPlayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        videoPlayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        videoStarted = true;
                    }
                });
            }
        }
        LayoutParams layoutParams = (LayoutParams) videoPlayer.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        videoPlayer.setLayoutParams(layoutParams);
    }

    public void setTopIsShow(boolean topIsShow) {
        this.topIsShow = topIsShow;
    }

    /**
     * Starts playback only when the top is shown, the player is not fullscreen, a video entity can
     * be had, and the ready flag is set. It plays on Wi-Fi, or when the entity has no video info.
     */
    public void autoPlayVideo() {
        if (topIsShow) {
            if (videoPlayer != null && !videoPlayer.isIfCurrentIsFullscreen()) {
                if (playVideoEntity == null) {
                    // Lazily parses the entity from the saved URL; with no URL there is nothing to
                    // play.
                    if (!StringUtils.isEmpty(bannerUrl)) {
                        playVideoEntity = VideoUtils.parsePlayVideoEntity(bannerUrl);
                    } else {
                        return;
                    }
                }
                PlayVideoEntity finalPlayVideoEntity = playVideoEntity;
                if (CommonUtil.isWifiConnected(getContext()) || finalPlayVideoEntity.getVideoInfo() == null) {
                    // Clearing the flag before posting means a second call before pauseVideo
                    // schedules nothing more.
                    if (videoStarted) {
                        videoStarted = false;
                        if (handler != null) {
                            // The runnable is created once and reused until pauseVideo clears it.
                            if (startPlayRunnable == null) {
                                startPlayRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (videoPlayer != null) {
                                            videoPlayer.startPlayLogic();
                                        }
                                    }
                                };
                            }
                            // Playback begins 500 ms after the call.
                            handler.postDelayed(startPlayRunnable, 500);
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels a pending start and drops the runnable so the next autoPlayVideo builds a fresh one.
     */
    public void pauseVideo() {
        if (startPlayRunnable != null && handler != null) {
            handler.removeCallbacks(startPlayRunnable);
            startPlayRunnable = null;
        }
        // Only acts if a start was scheduled since the last ready state: it marks the player ready
        // again and pauses only if it is actually playing.
        if (!videoStarted) {
            videoStarted = true;
            if (videoPlayer != null && isVideoPlaying()) {
                videoPlayer.onVideoPause();
            }
        }
    }

    public boolean isVideoPlaying() {
        if (videoPlayer != null) {
            return videoPlayer.isInPlayingState();
        }
        return false;
    }

    /**
     * A null or empty list shows the default picture as the banner background and sets up no
     * pages.
     */
    private void setupBanner(List<GameBanner> gameBanner) {
        if (gameBanner != null && !gameBanner.isEmpty()) {
            banner.setPages(() -> new GameBannerHolder(), gameBanner)
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPageIndicatorBottom(15)
                    .setOnItemClickListener(position -> {
                        //点击回调
                    });

            // Looping and swiping are enabled only for more than one page, so a single image stays
            // fixed.
            banner.setCanLoop(gameBanner.size() > 1);
            banner.setManualPageable(gameBanner.size() > 1);

            banner.setPointViewVisible(false);
            // Auto-turning is started with a 3000 ms interval.
            banner.startTurning(3000);
        } else {
            banner.setBackground(ResUtil.getDrawable(R.drawable.default_pic));
        }
    }

    /**
     * Returns 0 when the header view is missing, and the header's height is also 0 before the
     * first layout pass.
     */
    public int getHeadHeight() {
        return header != null ? header.getHeight() : 0;
    }


}
