package com.vellevel.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.games.entity.GameEntity;
import com.vellevel.appstore.login.bean.UserInfoBean;

import java.util.List;

/**
 * The avatars of up to three followed users who play a game, overlapping from left to right.
 */
public class MineFollowUserHead extends LinearLayout {

    private static final int MAX_HEADS = 3;

    public MineFollowUserHead(Context context) {
        this(context, null);
    }

    public MineFollowUserHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setUserHeadIcon(GameEntity game) {
        removeAllViews();
        List<UserInfoBean> users = game == null ? null : game.getUserList();
        if (users == null) {
            return;
        }
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < users.size() && i < MAX_HEADS; i++) {
            CircleImageView head = new CircleImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) {
                lp.leftMargin = -size / 3;
            }
            addView(head, lp);
            ImageLoaderHelper.getInstance().displayAvatar(users.get(i).getAvatar(), head);
        }
    }
}
