package com.vellevel.appstore.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellevel.appstore.R;

/**
 * The play button laid over a video cover. Off Wi-Fi it also shows the video's size, so the user
 * knows how much mobile data playing will take. The two carry the ids iv_video_play and
 * tv_video_size, on which a media row registers its taps.
 */
public class VideoPlayMenu extends LinearLayout {

    /**
     * Network state: playing costs mobile data, the size is shown.
     */
    public static final int STATE_FLOW = 201;

    private final ImageView mPlayView;
    private final TextView mFlowView;

    public VideoPlayMenu(Context context) {
        this(context, null);
    }

    public VideoPlayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        mPlayView = new ImageView(context);
        mPlayView.setId(R.id.iv_video_play);
        mPlayView.setImageResource(android.R.drawable.ic_media_play);
        mPlayView.setContentDescription(context.getString(R.string.game_media_play));
        addView(mPlayView, new LayoutParams(size, size));
        mFlowView = new TextView(context);
        mFlowView.setId(R.id.tv_video_size);
        mFlowView.setTextColor(Color.WHITE);
        mFlowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mFlowView.setVisibility(GONE);
        addView(mFlowView);
    }

    public void initVideoFlow(int state, String videoSize) {
        boolean showFlow = state == STATE_FLOW && videoSize != null && videoSize.length() > 0;
        mFlowView.setText(videoSize);
        mFlowView.setVisibility(showFlow ? VISIBLE : GONE);
    }

    public void setPlayMenuSize(int height, int width) {
        LayoutParams lp = (LayoutParams) mPlayView.getLayoutParams();
        lp.height = height;
        lp.width = width;
        mPlayView.setLayoutParams(lp);
    }

    public void setPlayListener(OnClickListener listener) {
        mPlayView.setOnClickListener(listener);
    }
}
