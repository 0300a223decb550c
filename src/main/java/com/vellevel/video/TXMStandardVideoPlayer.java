/*
 * Customizes a standard video player view with its own layout, a mute toggle, a remaining-time
 * label and two start controls. The start controls are a text triangle and the stock start button,
 * and which one shows depends on WiFi and full-screen state. Each changeUiTo… override runs the
 * base state change first (except the playing state), then applies the same pattern: the bottom
 * progress bar is hidden, and the top and bottom containers show only in full screen. The mute
 * icon and time label show only outside full screen and only while playing, paused, buffering or
 * in error. A single pending AutoStartTask, posted on a Handler, releases the player after a delay
 * and restarts it when WiFi is connected. A start click or detaching the view cancels that task.
 */
package com.vellevel.video;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Subclass of StandardGSYVideoPlayer; the init override below wires the extra views, so they exist
 * once a constructor returns.
 */
public class TXMStandardVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * Extra views looked up from txm_sample_video_player in initViews.
     */
    private ImageView vagueBg;
    protected TextView startTriangle;
    private RelativeLayout videoParent;
    private FrameLayout surfaceContainer;
    /**
     * Text given through setTxmCalculateTime, put back into the time label when playback
     * completes.
     */
    private String calculateTimeText;
    protected TextView calculateTimeView;
    protected ImageView muteImage;
    /**
     * At most one delayed auto-start task at a time; null when none is scheduled.
     */
    private AutoStartTask pendingTask;
    /**
     * Created in initListeners, so schedulePlayerRelease and cancelPendingTask rely on init having
     * run.
     */
    private Handler handler;


    public TXMStandardVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public TXMStandardVideoPlayer(Context context) {
        super(context);
    }

    public TXMStandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.txm_sample_video_player;
    }

    @Override
    protected void init(Context context) {
        // Super must run first so the layout is inflated before findViewById is used.
        super.init(context);
        initViews();
        initListeners();
    }

    private void initViews() {
        vagueBg = (ImageView) findViewById(R.id.iv_vague_bg);
        startTriangle = (TextView) findViewById(R.id.start_triangle);
        videoParent = (RelativeLayout) findViewById(R.id.rl_video_parent);
        surfaceContainer = (FrameLayout) findViewById(R.id.surface_container);
        muteImage = findViewById(R.id.txm_img_mute);
        calculateTimeView = findViewById(R.id.txm_calculate_time);
    }

    private void initListeners() {
        // The no-argument Handler binds to the looper of the thread running init, normally the UI
        // thread, so posted tasks touch views on that thread.
        handler = new Handler();
        // All three controls route to onClick below, which dispatches on the view id.
        startTriangle.setOnClickListener(this);
        muteImage.setOnClickListener(this::onClick);
        getStartButton().setOnClickListener(this::onClick);
    }

    public ImageView getIvVagueBg() {
        return vagueBg;
    }

    public TextView getStartTriangle() {
        return startTriangle;
    }

    public void setTxmCalculateTime(String txmCalculateTime) {
        // Kept in a field as well, so changeUiToCompleteShow can restore it after
        // setProgressAndTime has overwritten the label.
        this.calculateTimeText = txmCalculateTime;
        if (calculateTimeView != null) {
            calculateTimeView.setText(txmCalculateTime);
        }
    }

    public RelativeLayout getRlVideoParent() {
        return videoParent;
    }

    public FrameLayout getSurfaceContainer() {
        return surfaceContainer;
    }

    /**
     * 设置移动网络/WiFi状态下的中间区域按钮状态
     */
    public void updateStartViews() {
        // On WiFi only the stock start button shows. On mobile data the triangle shows in the
        // inline view and the start button in full screen, so exactly one of the two is visible in
        // every case.
        if (CommonUtil.isWifiConnected(getContext())) {
            startTriangle.setVisibility(GONE);
            mStartButton.setVisibility(VISIBLE);
        } else {//移动网络显示三角，wifi不显示
            startTriangle.setVisibility(mIfCurrentIsFullscreen?GONE:VISIBLE);
            mStartButton.setVisibility(mIfCurrentIsFullscreen?VISIBLE:GONE);
        }
    }

    /**
     * Shared by the state overrides: true defers to the network-based choice above, false hides
     * both start controls.
     */
    private void setStartViewsVisible(boolean isVisible) {
        if (isVisible) {
            updateStartViews();
        } else {
            startTriangle.setVisibility(GONE);
            mStartButton.setVisibility(GONE);
        }
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // Also hides the bottom progress bar and both start controls whenever the widgets are
        // hidden.
        setViewShowState(mBottomProgressBar, GONE);
        setStartViewsVisible(false);

    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(muteImage, GONE);
        setViewShowState(calculateTimeView, GONE);
        // Idle state keeps the top and bottom bars only in full screen and offers a start control.
        setViewShowState(mBottomContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setStartViewsVisible(true);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(muteImage, GONE);
        setViewShowState(calculateTimeView, GONE);
        setViewShowState(mBottomContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        // While preparing, no start control is offered.
        setStartViewsVisible(false);

    }

    @Override
    protected void changeUiToPlayingShow() {
        // Does not call super; every visibility for the playing state is set here directly.
        Debuger.printfLog("changeUiToPlayingShow");
        // During playback the triangle is always gone and the start button shows only in full
        // screen.
        setViewShowState(mStartButton, mIfCurrentIsFullscreen ? View.VISIBLE : View.GONE);
        setViewShowState(startTriangle, GONE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ?
                VISIBLE : GONE);

        updateStartImage();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(muteImage, mIfCurrentIsFullscreen ? GONE : VISIBLE);
        setViewShowState(calculateTimeView, mIfCurrentIsFullscreen ? GONE : VISIBLE);
        setViewShowState(mBottomContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        // Passes the full-screen flag through as the third argument of hideSupportActionBar.
        if (mIfCurrentIsFullscreen) {
            CommonUtil.hideSupportActionBar(getContext(), false, true);
        } else {
            CommonUtil.hideSupportActionBar(getContext(), false, false);
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(muteImage, mIfCurrentIsFullscreen ? GONE : VISIBLE);
        setViewShowState(calculateTimeView, mIfCurrentIsFullscreen ? GONE : VISIBLE);
        setViewShowState(mBottomContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        // Pause offers a start control again, chosen by updateStartViews.
        setStartViewsVisible(true);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(muteImage, mIfCurrentIsFullscreen ? GONE : VISIBLE);
        setViewShowState(calculateTimeView, mIfCurrentIsFullscreen ? GONE : VISIBLE);
        setViewShowState(mBottomContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setStartViewsVisible(false);
    }

    @Override
    protected void changeUiToCompleteShow() {
        // On completion the remaining-time text is swapped for the stored calculateTimeText, which
        // may be null if it was never set.
        super.changeUiToCompleteShow();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(muteImage, GONE);
        setViewShowState(calculateTimeView, GONE);
        setViewShowState(mBottomContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setStartViewsVisible(true);
        if (calculateTimeView != null) {
            calculateTimeView.setText(calculateTimeText);
        }
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(muteImage, mIfCurrentIsFullscreen ? GONE : VISIBLE);
        setViewShowState(calculateTimeView, mIfCurrentIsFullscreen ? GONE : VISIBLE);
        setViewShowState(mBottomContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setStartViewsVisible(true);
    }

    @Override
    protected void changeUiToPrepareingClear() {
        // Each …Clear override hides the bottom progress bar and keeps the top container only in
        // full screen.
        super.changeUiToPrepareingClear();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
    }

    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
    }

    @Override
    protected void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);

    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        // Turns the label into a countdown of remaining time. For example, totalTime 90000 and
        // currentTime 30000 give stringForTime(60000). Before playback advances (currentTime 0 or
        // less) it shows the full length.
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        if (calculateTimeView != null) {
            if (currentTime > 0) {
                calculateTimeView.setText(CommonUtil.stringForTime(totalTime - currentTime));
            } else {
                calculateTimeView.setText(CommonUtil.stringForTime(totalTime));
            }
        }
    }

    /**
     * Overridden with an empty body, so a double-tap triggers no action in this player.
     */
    @Override
    protected void touchDoubleUp() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Runs for every click, before the id dispatch.
        if (mHideKey && mIfCurrentIsFullscreen) {
            CommonUtil.hideNavKey(mContext);
        }
        // The stock start button and the triangle share handleStartClick, which first cancels any
        // pending auto-start task.
        if (id == R.id.start) {
            handleStartClick();

        } else if (id == R.id.surface_container && mCurrentState == CURRENT_STATE_ERROR) {
            if (mVideoAllCallBack != null) {
                Debuger.printfLog("onClickStartError");
                mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
            }
            prepareVideo();
        } else if (id == R.id.thumb) {
            // Thumbnail taps start playback only from the idle state, asking for network
            // confirmation when isShowNetConfirm says so; after completion they toggle the
            // controls instead.
            if (mThumbPlay) {
                if (TextUtils.isEmpty(mUrl)) {
                    Debuger.printfError("********" + getResources().getString(R.string.no_url));
                } else {
                    if (mCurrentState == CURRENT_STATE_NORMAL) {
                        if (isShowNetConfirm()) {
                            showWifiDialog();
                        } else {
                            startPlayLogic();
                        }
                    } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                        onClickUiToggle();
                    }
                }
            }
        } else if (id == R.id.surface_container) {
            // Blank taps are reported only when this view is the current media listener, with a
            // separate callback for full screen.
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickBlankFullscreen");
                    mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
                } else {
                    Debuger.printfLog("onClickBlank");
                    mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
                }
            }
            startDismissControlViewTimer();
        } else if (id == R.id.start_triangle) {
            handleStartClick();
        } else if (id == R.id.txm_img_mute) {
            // Flips the global mute flag held by GSYVideoManager and updates this view's icon to
            // match.
            setNeedMute(GSYVideoManager.instance().isNeedMute() ? false : true);
        }
    }

    /**
     * 没有播放完重新播放重设播放器
     */
    public void schedulePlayerRelease() {
        // A task that is already pending is replaced. Its player is always this view, since every
        // task is built with this, so the player is released at once before the old callback is
        // removed.
        if (pendingTask != null) {
            if (pendingTask.player == this) {
                pendingTask.player.release();
            }
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }

        pendingTask = new AutoStartTask(this);
        // The new task runs after 400 ms unless a start click or detach cancels it first.
        handler.postDelayed(pendingTask, 400);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending task so it cannot release or restart a player whose view has left
        // the window.
        cancelPendingTask();
    }

    //视频点击开始播放时取消自动播放任务
    private void handleStartClick() {
        cancelPendingTask();
        clickStartIcon();
    }

    /**
     * Only drops the queued task; the player itself is not released here.
     */
    private void cancelPendingTask() {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    /**
     * Inner class, so each task holds a reference to its player and to the outer view until it
     * runs or is removed.
     */
    private class AutoStartTask implements Runnable {

        TXMStandardVideoPlayer player;

        public AutoStartTask(TXMStandardVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            if (player != null) {
                // Releases first, then starts playback only when WiFi is connected; on mobile data
                // the player stays released.
                player.release();
                autoStartIfWifi(player, player.getContext());
            }
        }
    }

    public void setNeedMute(boolean needMute) {
        // The icon follows the requested state (open when not muted, closed when muted), then the
        // manager's global flag is set to that same value.
        if (!needMute) {
            muteImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_mute_open));
        } else {
            muteImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_mute_close));
        }
        GSYVideoManager.instance().setNeedMute(needMute);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast assumes super returns an instance of this class; the new full-screen player's
        // texture view is then refreshed so it fits the new size.
        TXMStandardVideoPlayer gsyVideoPlayer = (TXMStandardVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        gsyVideoPlayer.refreshTextureView();
        return gsyVideoPlayer;

    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // After returning from full screen, refreshes this player's texture view when a
        // full-screen player was passed in.
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            refreshTextureView();
        }
    }

    public void refreshTextureView() {
        // Reapplies the texture show type, then asks the texture view, if one exists, to lay
        // itself out again.
        changeTextureViewShowType();
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }


    @Override
    public int getEnlargeImageRes() {
        // Icons for the enter and exit full-screen buttons.
        return R.drawable.enlarge_full;
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.quit_full;
    }

    /**
     * 在wifi状态下自动播放
     */
    private void autoStartIfWifi(final GSYBaseVideoPlayer player, Context context) {
        // Skipped without WiFi, so automatic restart never starts playback on mobile data.
        if (CommonUtil.isWifiConnected(context)) {
            player.startPlayLogic();
        }
    }
}
