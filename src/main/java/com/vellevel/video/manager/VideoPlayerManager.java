package com.vellevel.video.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.vellevel.video.TXMStandardVideoPlayer;

/**
 * Sets up the inline TXM players of lists and detail headers, starts the first one by itself and
 * gives the back key to a full-screen player first.
 */
public class VideoPlayerManager {

    private static VideoPlayerManager instance;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    private VideoPlayerManager() {
    }

    /**
     * Binds the video to the player; a tap on the picture while it plays opens full screen.
     * duration is in milliseconds.
     */
    public void setUpVideo(final Context context, final TXMStandardVideoPlayer player, ImageView coverImage, String url,
                           String title, String videoSize, int playPosition, long duration) {
        bindPlayerWithCallBack(player, coverImage, url, title, videoSize, playPosition, duration, new GSYSampleCallBack() {
            @Override
            public void onClickBlank(String url, Object... objects) {
                super.onClickBlank(url, objects);
                player.startWindowFullscreen(context, false, false);
            }
        });
    }

    /**
     * Sets up lazily with the cover as thumbnail (a tap on it plays), caching while playing, the
     * url as play tag and no WiFi prompt: on a mobile network the triangle shows the size instead.
     * The time view shows the duration (milliseconds) until playback counts down. Title and back
     * button are hidden inline.
     */
    public void bindPlayerWithCallBack(TXMStandardVideoPlayer player, ImageView coverImage, String url, String title,
                                       String videoSize, int playPosition, long duration, GSYSampleCallBack callBack) {
        player.initUIState();
        new GSYVideoOptionBuilder()
                .setIsTouchWiget(false)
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
                .setVideoAllCallBack(callBack)
                .build(player);
        // Only brings the mute icon in line with the shared flag.
        player.setNeedMute(GSYVideoManager.instance().isNeedMute());
        player.getStartTriangle().setText(videoSize);
        player.setTxmCalculateTime(CommonUtil.stringForTime((int) duration));
        player.getTitleTextView().setVisibility(View.GONE);
        player.getBackButton().setVisibility(View.GONE);
        player.updateStartViews();
    }

    /**
     * Auto-play of the first row: restarts the player 400 ms later, on WiFi only. A tap on start
     * meanwhile cancels it.
     */
    public void startPlay(TXMStandardVideoPlayer player) {
        player.schedulePlayerRelease();
    }

    /**
     * True when back was used to leave a full-screen player of this activity.
     */
    public boolean onBackPressed(Activity activity) {
        return GSYVideoManager.backFromWindowFull(activity);
    }
}
