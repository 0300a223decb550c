package com.vellevel.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * A game's score out of 10, shown as five stars (half the score) followed by the number.
 */
public class MineGameItemStars extends LinearLayout {

    private final RatingBar mRatingBar;
    private final TextView mScoreView;

    public MineGameItemStars(Context context) {
        this(context, null);
    }

    public MineGameItemStars(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mRatingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        mRatingBar.setNumStars(5);
        mRatingBar.setStepSize(0.5f);
        mRatingBar.setIsIndicator(true);
        addView(mRatingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mScoreView = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (4 * getResources().getDisplayMetrics().density);
        addView(mScoreView, lp);
    }

    public void setGameScore(float score) {
        mRatingBar.setRating(score / 2f);
        mScoreView.setText(String.valueOf(score));
    }
}
