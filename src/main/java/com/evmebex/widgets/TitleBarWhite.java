package com.evmebex.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The white title bar: a back image (with an optional left title) on the left, the title in the
 * middle, and up to three images, an upload progress and a text button on the right, over a bottom
 * line.
 */
public class TitleBarWhite extends RelativeLayout {

    private ImageView mTitleLeftIV;
    private TextView mTitleLeftTV;
    private TextView mTitleTV;
    private ImageView mTitleRightIV;
    private ImageView mTitleRightIV2;
    private ImageView mTitleRightIV3;
    private TextView mTitleRightTV;
    private ProgressBar mUpLoadVideoProgress;
    private View mLine;
    private OnLeftClick mOnLeftClick;

    /**
     * Called by the back image. Returning true means the click was handled; otherwise the hosting
     * activity is finished.
     */
    public interface OnLeftClick {
        boolean onLeftClick();
    }

    public interface TitleBarLeftClickListener extends OnLeftClick {
        boolean onLeftBack();

        @Override
        default boolean onLeftClick() {
            return onLeftBack();
        }
    }

    public interface TitleBarLeftImgListener extends OnLeftClick {
        boolean leftBarClickEvent();

        @Override
        default boolean onLeftClick() {
            return leftBarClickEvent();
        }
    }

    public TitleBarWhite(Context context) {
        this(context, null);
    }

    public TitleBarWhite(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A bar laid out with wrap_content takes the title bar height (its children align to its
     * bottom, so it would otherwise fill its parent).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    getResources().getDimensionPixelSize(R.dimen.lyg_title_height_white), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TitleBarWhite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar_white, this, true);
        mTitleLeftIV = (ImageView) findViewById(R.id.title_bar_title_left_IV);
        mTitleLeftTV = (TextView) findViewById(R.id.title_bar_title_left_TV);
        mTitleTV = (TextView) findViewById(R.id.title_bar_title_TV);
        mTitleRightIV = (ImageView) findViewById(R.id.title_bar_title_right_IV);
        mTitleRightIV2 = (ImageView) findViewById(R.id.title_bar_title_right_IV2);
        mTitleRightIV3 = (ImageView) findViewById(R.id.title_bar_title_right_IV3);
        mTitleRightTV = (TextView) findViewById(R.id.title_bar_title_right_TV);
        mUpLoadVideoProgress = (ProgressBar) findViewById(R.id.title_bar_upload_progress);
        mLine = findViewById(R.id.title_bar_line);
        mTitleLeftIV.setOnClickListener(v -> onLeftImageClick());
    }

    private void onLeftImageClick() {
        if (mOnLeftClick != null && mOnLeftClick.onLeftClick()) {
            return;
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    // ---- title ----

    public void setTitle(String title) {
        setVisibility(VISIBLE);
        mTitleTV.setText(title);
    }

    public void setUpMainTitle(int titleRes) {
        setTitle(getContext().getString(titleRes));
    }

    public void setTitleColor(int color) {
        mTitleTV.setTextColor(color);
    }

    public TextView getTitleTV() {
        return mTitleTV;
    }

    public void setTitleBarBackground(int color) {
        setBackgroundColor(color);
    }

    public void setLineVisibility(int visibility) {
        mLine.setVisibility(visibility);
    }

    /**
     * Title only: the back image and the right text are hidden.
     */
    public void setHeaderTitle(String title) {
        setTitle(title);
        mTitleLeftIV.setVisibility(GONE);
        mTitleRightTV.setVisibility(GONE);
    }

    // ---- left ----

    public void setLeftImage(Drawable drawable) {
        mTitleLeftIV.setImageDrawable(drawable);
    }

    public void setLeftImageVisiable(boolean visible) {
        mTitleLeftIV.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleLeftImageVisibility(int visibility) {
        mTitleLeftIV.setVisibility(visibility);
    }

    public void setLeftTitle(String leftTitle) {
        mTitleLeftTV.setVisibility(VISIBLE);
        mTitleLeftTV.setText(leftTitle);
    }

    /**
     * Replaces the back image's click handling entirely.
     */
    public void setLeftOnClickListener(View.OnClickListener listener) {
        mTitleLeftIV.setOnClickListener(listener);
    }

    public void setUpLeftImage(OnLeftClick onLeftClick) {
        mTitleLeftIV.setVisibility(VISIBLE);
        mOnLeftClick = onLeftClick;
        mTitleLeftIV.setOnClickListener(v -> onLeftImageClick());
    }

    public void setTitleBarWithLeftImage(String title) {
        setTitleBarWithLeftImage(title, null);
    }

    public void setTitleBarWithLeftImage(String title, OnLeftClick onLeftClick) {
        setTitle(title);
        setUpLeftImage(onLeftClick);
        mTitleRightTV.setVisibility(GONE);
    }

    public void setTitleBarWithLeftAndRight(String title, String rightText, OnLeftClick onLeftClick, View.OnClickListener onRightClick) {
        setTitle(title);
        setUpLeftImage(onLeftClick);
        setUpRightText(rightText, onRightClick);
    }

    public void setTitleBarWithLeftAndRightImage(String title, Drawable rightDrawable, OnLeftClick onLeftClick, View.OnClickListener onRightClick) {
        setTitle(title);
        setUpLeftImage(onLeftClick);
        setRightImage(rightDrawable);
        if (onRightClick != null) {
            setRightImageOnClickListener(onRightClick);
        }
    }

    public void setTitleBarWithLeftAndRightImageMenu(String title, int rightImageRes, OnLeftClick onLeftClick, int menuRes, PopupMenu.OnMenuItemClickListener menuListener) {
        setTitle(title);
        setUpLeftImage(onLeftClick);
        setUpRightMenu(rightImageRes, menuRes, menuListener);
    }

    public void setTitleBarWithLeftAndRightImageMenu(int titleRes, int rightImageRes, OnLeftClick onLeftClick, int menuRes, PopupMenu.OnMenuItemClickListener menuListener) {
        setTitleBarWithLeftAndRightImageMenu(getContext().getString(titleRes), rightImageRes, onLeftClick, menuRes, menuListener);
    }

    // ---- right ----

    public void setUpRightText(String text, View.OnClickListener listener) {
        setRightText(text);
        if (listener != null) {
            setRightTextOnClickListener(listener);
        }
    }

    public void setRightText(String text) {
        mTitleRightTV.setVisibility(VISIBLE);
        mTitleRightTV.setText(text);
    }

    public TextView getRightText() {
        return mTitleRightTV;
    }

    public void setRightTextColor(int color) {
        mTitleRightTV.setTextColor(color);
    }

    public void setRightTextVisibility(int visibility) {
        mTitleRightTV.setVisibility(visibility);
    }

    public void setRightTextOnClickListener(View.OnClickListener listener) {
        mTitleRightTV.setOnClickListener(listener);
    }

    public ProgressBar getUpLoadVideoProgress() {
        return mUpLoadVideoProgress;
    }

    public ImageView getmTitleRightIV() {
        return mTitleRightIV;
    }

    public void setRightImage(Drawable drawable) {
        mTitleRightIV.setImageDrawable(drawable);
        mTitleRightIV.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    /**
     * 0 removes and hides the image.
     */
    public void setRightImage(int resId) {
        if (resId == 0) {
            setRightImage((Drawable) null);
        } else {
            mTitleRightIV.setImageResource(resId);
            mTitleRightIV.setVisibility(VISIBLE);
        }
    }

    public void setRightImageOnClickListener(View.OnClickListener listener) {
        mTitleRightIV.setOnClickListener(listener);
    }

    public ImageView getRightImage2() {
        return mTitleRightIV2;
    }

    public void setRightImage2(Drawable drawable) {
        mTitleRightIV2.setImageDrawable(drawable);
        mTitleRightIV2.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    public void setRightImage2OnClickListener(View.OnClickListener listener) {
        mTitleRightIV2.setOnClickListener(listener);
    }

    public void setRightImage3(Drawable drawable) {
        mTitleRightIV3.setImageDrawable(drawable);
        mTitleRightIV3.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    public void setRightImage3OnClickListener(View.OnClickListener listener) {
        mTitleRightIV3.setOnClickListener(listener);
    }

    /**
     * Shows the image on the right; tapping it opens a popup of the menu resource (none when 0).
     */
    public void setUpRightMenu(int imageRes, int menuRes, PopupMenu.OnMenuItemClickListener listener) {
        setRightImage(imageRes);
        if (menuRes == 0) {
            mTitleRightIV.setOnClickListener(null);
            return;
        }
        mTitleRightIV.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(getContext(), mTitleRightIV);
            menu.inflate(menuRes);
            menu.setOnMenuItemClickListener(listener);
            menu.show();
        });
    }
}
