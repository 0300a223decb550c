/*
 * Shows a rating-comment row inflated from rating_comment. bindComment fills in the username and
 * loads the avatar, and callers read the chosen score back through getRatingScore or the exposed
 * RatingBar. Both constructors run the same inflation.
 */
package com.vellevel.appstore.moment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmebex.image.ImageLoaderHelper;
import com.vellevel.appstore.R;

public class MyCommentView extends RelativeLayout {
    private RatingBar ratingBar;
    private ImageView avatarView;
    private TextView usernameView;

    public MyCommentView(Context context) {
        super(context);
        initViews();
    }

    public MyCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.rating_comment, this);
        avatarView = findViewById(R.id.iv_avatar);
        usernameView = findViewById(R.id.tv_username);
        ratingBar = findViewById(R.id.rb_score);
    }
    public void bindComment(String url, String userName){
        usernameView.setText(userName);
        ImageLoaderHelper.getInstance().displayAvatar(url, avatarView);
    }

    /**
     * Falls back to 0 when the layout has no rating bar.
     */
    public float getRatingScore(){
        return ratingBar != null ? ratingBar.getRating() : 0f;
    }

    public RatingBar getRatingBarView() {
        return ratingBar;
    }
}
