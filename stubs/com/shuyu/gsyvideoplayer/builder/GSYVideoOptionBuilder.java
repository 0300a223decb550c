// Stand-in for GSYVideoPlayer (not served by Maven Central): only the members this app calls.
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/** Collects player options and applies them with build(player). */
public class GSYVideoOptionBuilder {
    private boolean isTouchWiget = true;
    private View thumbImageView;
    private String url;
    private boolean thumbPlay;
    private boolean setUpLazy;
    private String videoTitle;
    private boolean cacheWithPlay;
    private String playTag = "";
    private boolean showFullAnimation = true;
    private boolean rotateViewAuto = true;
    private boolean needShowWifiTip = true;
    private int playPosition = -22;
    private VideoAllCallBack videoAllCallBack;

    public GSYVideoOptionBuilder setIsTouchWiget(boolean v) {
        isTouchWiget = v;
        return this;
    }

    public GSYVideoOptionBuilder setThumbImageView(View v) {
        thumbImageView = v;
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String v) {
        url = v;
        return this;
    }

    public GSYVideoOptionBuilder setThumbPlay(boolean v) {
        thumbPlay = v;
        return this;
    }

    public GSYVideoOptionBuilder setSetUpLazy(boolean v) {
        setUpLazy = v;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String v) {
        videoTitle = v;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean v) {
        cacheWithPlay = v;
        return this;
    }

    public GSYVideoOptionBuilder setPlayTag(String v) {
        playTag = v;
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean v) {
        showFullAnimation = v;
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean v) {
        rotateViewAuto = v;
        return this;
    }

    public GSYVideoOptionBuilder setNeedShowWifiTip(boolean v) {
        needShowWifiTip = v;
        return this;
    }

    public GSYVideoOptionBuilder setPlayPosition(int v) {
        playPosition = v;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack v) {
        videoAllCallBack = v;
        return this;
    }

    public void build(GSYBaseVideoPlayer player) {
        player.setIsTouchWiget(isTouchWiget);
        if (thumbImageView != null) {
            player.setThumbImageView(thumbImageView);
        }
        player.setThumbPlay(thumbPlay);
        player.setSetUpLazy(setUpLazy);
        player.setPlayTag(playTag);
        player.setPlayPosition(playPosition);
        player.setShowFullAnimation(showFullAnimation);
        player.setRotateViewAuto(rotateViewAuto);
        player.setNeedShowWifiTip(needShowWifiTip);
        player.setVideoAllCallBack(videoAllCallBack);
        player.setUp(url, cacheWithPlay, videoTitle);
    }
}
