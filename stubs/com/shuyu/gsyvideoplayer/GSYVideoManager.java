// Stand-in for GSYVideoPlayer (not served by Maven Central): only the members this app calls.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

/**
 * The single shared playback slot: only one player plays at a time. It remembers that player and
 * the mute flag.
 */
public class GSYVideoManager implements GSYVideoViewBridge {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYBaseVideoPlayer listener;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public synchronized GSYBaseVideoPlayer listener() {
        return listener;
    }

    /** Makes player the one playing; the one before it is released. */
    public void setListener(GSYBaseVideoPlayer player) {
        GSYBaseVideoPlayer old;
        synchronized (this) {
            old = listener;
            listener = player;
        }
        if (old != null && old != player && !old.isSameVideoAs(player)) {
            old.onVideoReset();
        }
    }

    public synchronized void clearListener(GSYBaseVideoPlayer player) {
        if (listener == player) {
            listener = null;
        }
    }

    @Override
    public synchronized boolean isNeedMute() {
        return needMute;
    }

    @Override
    public synchronized void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    /** Stops and releases whatever is playing. */
    public static void releaseAllVideos() {
        GSYBaseVideoPlayer player;
        synchronized (INSTANCE) {
            player = INSTANCE.listener;
            INSTANCE.listener = null;
        }
        if (player != null) {
            player.onVideoReset();
        }
    }

    public static void onPause() {
        GSYBaseVideoPlayer player = INSTANCE.listener();
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        GSYBaseVideoPlayer player = INSTANCE.listener();
        if (player != null) {
            player.onVideoResume();
        }
    }

    /** Leaves full screen if the activity shows a full-screen player; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        GSYBaseVideoPlayer player = INSTANCE.listener();
        if (player != null && player.isIfCurrentIsFullscreen() && player.getContext() == context) {
            player.exitFullscreen();
            return true;
        }
        return false;
    }
}
