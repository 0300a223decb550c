package com.vellevel.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The player of the full-screen play page. It fills the page itself rather than opening a
 * full-screen copy, so it always shows the full-screen controls: top and bottom bars with the
 * progress and the full-screen button, the start button instead of the size triangle, no mute
 * button. The full-screen button keeps its enlarge icon until the page swaps it.
 */
public class TXMFullScreenVideoPlayer extends TXMStandardVideoPlayer {

    public TXMFullScreenVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public TXMFullScreenVideoPlayer(Context context) {
        super(context);
        setIfCurrentIsFullscreen(true);
    }

    public TXMFullScreenVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIfCurrentIsFullscreen(true);
    }
}
