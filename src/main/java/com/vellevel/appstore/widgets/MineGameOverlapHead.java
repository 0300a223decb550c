package com.vellevel.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.widgets.imageview.CircleImageView;
import com.vellevel.appstore.games.entity.GameEntity;

import java.util.List;

/**
 * The icons of up to three games, overlapping from left to right.
 */
public class MineGameOverlapHead extends LinearLayout {

    private static final int MAX_ICONS = 3;

    public MineGameOverlapHead(Context context) {
        this(context, null);
    }

    public MineGameOverlapHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setIvGameIcon(List<GameEntity> games) {
        removeAllViews();
        if (games == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (28 * density);
        for (int i = 0; i < games.size() && i < MAX_ICONS; i++) {
            CircleImageView icon = new CircleImageView(getContext());
            icon.setCornerRadius((int) (6 * density));
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) {
                lp.leftMargin = -size / 3;
            }
            addView(icon, lp);
            ImageLoaderHelper.getInstance().displayImage(games.get(i).getIcon(), icon);
        }
    }
}
