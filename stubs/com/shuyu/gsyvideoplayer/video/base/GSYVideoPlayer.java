// Stand-in for GSYVideoPlayer (not served by Maven Central): only the members this app calls.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;

/** Adds the progress bar and the current/total time texts (ids progress, current, total). */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;

    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        int id = getResources().getIdentifier("progress", "id", getContext().getPackageName());
        View v = id == 0 ? null : findViewById(id);
        mProgressBar = v instanceof SeekBar ? (SeekBar) v : null;
        id = getResources().getIdentifier("current", "id", getContext().getPackageName());
        v = id == 0 ? null : findViewById(id);
        mCurrentTimeTextView = v instanceof TextView ? (TextView) v : null;
        id = getResources().getIdentifier("total", "id", getContext().getPackageName());
        v = id == 0 ? null : findViewById(id);
        mTotalTimeTextView = v instanceof TextView ? (TextView) v : null;
    }

    /** progress and secProgress in percent, times in milliseconds. */
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (mProgressBar != null && progress != 0) {
            mProgressBar.setProgress(progress);
        }
        if (mBottomProgressBar != null && progress != 0) {
            mBottomProgressBar.setProgress(progress);
        }
        if (secProgress > 94) {
            secProgress = 100;
        }
        if (mProgressBar != null && secProgress != 0) {
            mProgressBar.setSecondaryProgress(secProgress);
        }
        if (mBottomProgressBar != null && secProgress != 0) {
            mBottomProgressBar.setSecondaryProgress(secProgress);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        }
        if (mTotalTimeTextView != null && totalTime > 0) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        }
    }

    /** Lays the surface out again for GSYVideoType's current show type. */
    protected void changeTextureViewShowType() {
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }
}
