package com.vellevel.appstore.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.vellevel.appstore.AppRule;
import com.vellevel.appstore.R;
import com.vellevel.video.TXMStandardVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.stream.IntStream;

import static com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer.CURRENT_STATE_NORMAL;
import static com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer.CURRENT_STATE_PLAYING;

/** The Recommend feed's video cards: which one plays (ScrollCalculator, VideoPlayerManager), one at a time, mute. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    private static TXMStandardVideoPlayer player(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sampler_video_player);
    }

    /** The user flings the list a little and it comes to rest. */
    private static void flingAndStop(RecyclerView rv) {
        rv.smoothScrollBy(0, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int mute(TXMStandardVideoPlayer player) {
        return shadowOf(((ImageView) player.findViewById(R.id.txm_img_mute)).getDrawable()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "h2000dp") // a tall screen: both video cards of the feed are on it at once
    public void theListPlaysOneVideoAtATimeAndItsMuteTogglesTheSound() throws Exception {
        RecyclerView rv = AppRule.startMain().findViewById(R.id.recommend_recyclerview);
        // Both pages in and laid out (each page rebinds the rows): the feed's two video cards.
        int[] videos = new int[2];
        assertTrue(AppRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            int[] found = IntStream.range(0, rv.getAdapter().getItemCount()).filter(i -> rv.getAdapter().getItemViewType(i) == 1
                    && rv.findViewHolderForAdapterPosition(i) != null).limit(2).toArray();
            System.arraycopy(found, 0, videos, 0, found.length);
            return found.length == 2;
        }));
        TXMStandardVideoPlayer first = player(rv, videos[0]);
        TXMStandardVideoPlayer second = player(rv, videos[1]);
        // Off WiFi the list starts nothing when it stops.
        flingAndStop(rv);
        assertEquals(CURRENT_STATE_NORMAL, first.getCurrentState());
        // On WiFi it starts the first video card in the middle band of the screen, muted inline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        flingAndStop(rv);
        assertTrue(AppRule.waitFor(() -> first.getCurrentState() == CURRENT_STATE_PLAYING));
        assertEquals(CURRENT_STATE_NORMAL, second.getCurrentState());
        assertTrue(GSYVideoManager.instance().isNeedMute());
        assertEquals(R.drawable.img_mute_close, mute(first));
        // The mute button turns the sound on, and off again.
        first.findViewById(R.id.txm_img_mute).performClick();
        assertFalse(GSYVideoManager.instance().isNeedMute());
        assertEquals(R.drawable.img_mute_open, mute(first));
        first.findViewById(R.id.txm_img_mute).performClick();
        assertTrue(GSYVideoManager.instance().isNeedMute());
        // Starting the second video stops the first.
        second.getStartButton().performClick();
        assertTrue(AppRule.waitFor(() -> second.getCurrentState() == CURRENT_STATE_PLAYING));
        assertEquals(CURRENT_STATE_NORMAL, first.getCurrentState());
        assertSame(second, GSYVideoManager.instance().listener());
    }
}
