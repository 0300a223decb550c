package com.vellevel.video.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Video auto-play for a list: when scrolling stops, the first row player (view id playId) whose
 * middle lies between rangeTop and rangeBottom on screen starts, on WiFi and only from its
 * normal state; a player scrolled out of the visible rows is released unless it is full screen.
 */
public class ScrollCalculator {

    private final int playId;
    private final int rangeTop;
    private final int rangeBottom;
    private int firstVisible;
    private int lastVisible;
    private int footerCount;

    public ScrollCalculator(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view);
        }
    }

    /**
     * firstVisible and lastVisible are adapter positions; footerCount rows at the end of the
     * adapter are never played. visibleCount (last minus first) is not needed.
     */
    public void onScroll(int firstVisible, int lastVisible, int visibleCount, int footerCount) {
        this.firstVisible = firstVisible;
        this.lastVisible = lastVisible;
        this.footerCount = Math.max(footerCount, 0);
        GSYBaseVideoPlayer player = GSYVideoManager.instance().listener();
        if (player == null || player.isIfCurrentIsFullscreen()) {
            return;
        }
        int position = player.getPlayPosition();
        if (position < this.firstVisible || position > this.lastVisible) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    private void playVideo(RecyclerView view) {
        if (view == null || view.getAdapter() == null) {
            return;
        }
        int playable = view.getAdapter().getItemCount() - footerCount;
        int[] location = new int[2];
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            int position = view.getChildAdapterPosition(child);
            View found = child.findViewById(playId);
            if (position == RecyclerView.NO_POSITION || position >= playable
                    || !(found instanceof GSYBaseVideoPlayer) || found.getVisibility() != View.VISIBLE) {
                continue;
            }
            found.getLocationOnScreen(location);
            int middle = location[1] + found.getHeight() / 2;
            if (middle >= rangeTop && middle <= rangeBottom) {
                GSYBaseVideoPlayer player = (GSYBaseVideoPlayer) found;
                if (player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_NORMAL
                        && CommonUtil.isWifiConnected(player.getContext())) {
                    player.startPlayLogic();
                }
                return;
            }
        }
    }
}
