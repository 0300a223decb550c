// Stand-in for GSYVideoPlayer (not served by Maven Central): only the members this app calls.
package com.shuyu.gsyvideoplayer.video.base;

/** What a player asks of the shared player manager. */
public interface GSYVideoViewBridge {
    boolean isNeedMute();

    void setNeedMute(boolean needMute);
}
