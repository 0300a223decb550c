/*
 * Plays a single video full-screen from a PlayVideoEntity passed in the launching intent. init
 * first checks the network, then reads the entity and transition flag; starPlayIjk configures the
 * player through onVideoCallBackBind, and initTransition starts playback, with a delay when a
 * shared-element transition runs. orientationUtils is shared by the fullscreen button, the
 * quit-fullscreen callback and onBackPressed, which uses its screen type to choose between
 * rotating back and leaving. The lifecycle methods pause or resume according to the player state,
 * restore brightness on stop and release every video on destroy.
 */
package com.vellevel.appstore.video;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ToastUtil;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;
import com.vellevel.video.TXMFullScreenVideoPlayer;
import com.vellevel.video.TXMStandardVideoPlayer;

public class PlayActivity extends AppCompatActivity {
    /**
     * Intent extra key for the PlayVideoEntity parcelable; init rebuilds it through
     * PlayVideoEntity.CREATOR.
     */
    public static final String VIDEO_ENTITY = "video_entity";
    /**
     * Boolean extra; only when it is true on API 21+ do initTransition and onBackPressed take the
     * shared-element path.
     */
    public static final String TRANSITION = "TRANSITION";
    /**
     * Transition name set on the player view; it must match the name the launching activity uses
     * for the shared element to animate.
     */
    public static final String IMG_TRANSITION = "IMG_TRANSITION";
    private TXMFullScreenVideoPlayer gsyVideoPlayer;
    private PlayVideoEntity videoEntity;
    private String videoTitle = null;
    private boolean isTransition;
    private OrientationUtils orientationUtils;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.hideSupportActionBar(this, true, true);
        setContentView(R.layout.activity_play);
        init();
    }

    private void init() {
        // When offline it shows a toast and finishes, and the return skips all setup, so
        // gsyVideoPlayer and orientationUtils stay null; the lifecycle methods check for that.
        if (!DeviceUtils.isNetWorkConnected(AppStoreApplication.appContext)) {
            ToastUtil.showToast(this, getResources().getString(R.string.a_0210));
            finish();
            return;
        }
        isTransition = getIntent().getBooleanExtra(TRANSITION, false);
        videoEntity = getIntent().getParcelableExtra(VIDEO_ENTITY);
        videoTitle = videoEntity.getTitle();
        // The cast requires the layout's video_player view to be a TXMFullScreenVideoPlayer.
        gsyVideoPlayer = (TXMFullScreenVideoPlayer) findViewById(R.id.video_player);
        gsyVideoPlayer.setVisibility(View.VISIBLE);
        // The player is configured before initTransition calls startPlayLogic.
        starPlayIjk();
        initTransition();

    }

    private void starPlayIjk() {
        // The sensor is disabled, so the screen rotates only through resolveFullBtn and
        // onBackPressed.
        orientationUtils = new OrientationUtils(this, gsyVideoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        TengXunYunPlayAddr videoInfo = videoEntity.getVideoInfo();
        // There is no cover image and playback starts at position 0. The callback returns to
        // portrait when fullscreen ends and sets the title when it begins.
        onVideoCallBackBind(gsyVideoPlayer, null, videoInfo.getUrl(), videoTitle, videoInfo.getSize(), 0, new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);

                // Casts the first extra argument to String and uses it as the fullscreen player's
                // title.
                gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
            }
        });
        resolveFullBtn(gsyVideoPlayer);
        // onVideoCallBackBind hid the back button, so it is shown again here and routed to
        // onBackPressed, which shares the fullscreen and exit logic.
        gsyVideoPlayer.getBackButton().setVisibility(View.VISIBLE);
        gsyVideoPlayer.getBackButton().setOnClickListener(v -> onBackPressed());
    }

    /**
     * Resets the view's UI, unmutes it and sets the default scale type, then builds the options
     * onto the view. It then overrides the start label with the size text and hides the title and
     * back button. GSYVideoType.setShowType is static, so it applies to every player.
     */
    public GSYVideoOptionBuilder onVideoCallBackBind(TXMStandardVideoPlayer videoPlayerView, ImageView coverImage, String url, String title,
                                       String videoSize,
                                       int playPosition, GSYSampleCallBack videoAllCallBack) {

        videoPlayerView.initUIState();
        videoPlayerView.setNeedMute(false);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        //增加封面
        GSYVideoOptionBuilder gsyOption = new GSYVideoOptionBuilder();
        // Touch gestures and auto rotation are off, setup is lazy, the video caches while playing
        // and the URL doubles as the play tag; build applies all of this to the view.
        gsyOption.setIsTouchWiget(false)
                .setThumbImageView(coverImage)
                .setUrl(url)
                .setThumbPlay(true)
                .setSetUpLazy(true)
                .setVideoTitle(title)
                .setCacheWithPlay(true)
                .setPlayTag(url)
                .setShowFullAnimation(true)
                .setRotateViewAuto(false)
                .setNeedShowWifiTip(false)
                .setPlayPosition(playPosition)
                .setVideoAllCallBack(videoAllCallBack)
                .build(videoPlayerView);
        videoPlayerView.getStartTriangle().setText(videoSize);
        // These are hidden after build, so the options cannot show them again.
        videoPlayerView.getTitleTextView().setVisibility(View.GONE);
        videoPlayerView.getBackButton().setVisibility(View.GONE);
        videoPlayerView.updateStartViews();
        return gsyOption;
    }

    /**
     * Each click toggles the orientation directly. Afterwards a getIsLand of 0 selects the enlarge
     * icon, and any other value selects the quit icon.
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer) {
        standardGSYVideoPlayer.getFullscreenButton().setOnClickListener(v -> {
            //直接横屏
            orientationUtils.resolveByClick();
            if (orientationUtils.getIsLand() == 0) {
                standardGSYVideoPlayer.getFullscreenButton().setImageResource(R.drawable.enlarge_full);
            } else {
                standardGSYVideoPlayer.getFullscreenButton().setImageResource(R.drawable.quit_full);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 2: 播放中
        if (gsyVideoPlayer != null && gsyVideoPlayer.getCurrentPlayer().getCurrentState() == 2) {
            gsyVideoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 5: 已暂停
        if (gsyVideoPlayer != null && gsyVideoPlayer.getCurrentPlayer().getCurrentState() == 5) {
            gsyVideoPlayer.onVideoResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        revertBrightness();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        // Releases every video held by the global manager, not only this one.
        GSYVideoManager.releaseAllVideos();

    }

    @Override
    public void onBackPressed() {

        // In landscape, back rotates the screen back through the fullscreen button instead of
        // leaving.
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            gsyVideoPlayer.getFullscreenButton().performClick();
        } else {
            // Playback is stopped before either way of leaving.
            GSYVideoManager.releaseAllVideos();
            // super.onBackPressed runs the reverse shared-element transition.
            if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                super.onBackPressed();
            } else {
                // Without a transition, the activity finishes after 500 ms with a fade animation.
                new Handler().postDelayed(() -> {
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }, 500);


            }
        }
    }


    protected void revertBrightness() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // -1 is WindowManager's BRIGHTNESS_OVERRIDE_NONE, which hands brightness back to the
        // system setting.
        params.screenBrightness = -1;
        getWindow().setAttributes(params);
    }


    private void initTransition() {
        if (isTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The enter transition is postponed while the transition name is set. Playback then
            // waits 300 ms so the animation can run first.
            postponeEnterTransition();
            ViewCompat.setTransitionName(gsyVideoPlayer, IMG_TRANSITION);
            startPostponedEnterTransition();
            gsyVideoPlayer.postDelayed(() -> gsyVideoPlayer.startPlayLogic(), 300);
        } else {
            gsyVideoPlayer.startPlayLogic();
        }
    }

}
