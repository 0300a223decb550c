/*
 * A horizontal, vertically centred row with a score label and a progress bar, built from one
 * inflated layout. setProgress sets the label at once and updates the bar according to the
 * platform version.
 */
package com.vellevel.appstore.moment.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellevel.appstore.R;

public class RatingProgressBarView extends LinearLayout {
    private TextView scoreNumText;
    private ProgressBar progressBar;

    public RatingProgressBarView(Context context) {
        super(context);
        initView();
    }

    public RatingProgressBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.rating_horizontal_progress, this);
        scoreNumText = findViewById(R.id.tv_star_num);
        progressBar = findViewById(R.id.progress_bar);
    }

    public void setProgress(String scoreNum, final int progress, final boolean animate) {
        // The animated two-argument setProgress exists only from API 24 (N). There the update is
        // posted 400 ms later, so the label changes before the bar moves. On older versions the
        // bar is set at once and the animate flag is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.postDelayed(() -> progressBar.setProgress(progress, animate), 400);
        } else {
            progressBar.setProgress(progress);
        }
        scoreNumText.setText(scoreNum);
    }
}
