/*
 * Draws a vertical index of 28 letters ("*", "#", A to Z) and turns touches on it into letter
 * selections. The view is split into equal horizontal slots, one per letter. onDraw paints each
 * letter centred in its slot and highlights the one at selectedIndex. dispatchTouchEvent maps the
 * touch Y to a slot. Whenever the slot changes, it tells the registered listener and updates the
 * optional hint TextView. Lifting or cancelling the touch clears the highlight, the background and
 * the hint.
 */
package com.vellevel.appstore.login.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.android.lib.utils.ResUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;

public class SideBar extends View {

    /**
     * 触摸事件
     */
    private OnTouchingLetterChangedListener listener;

    /**
     * 索引字母
     */
    private static String[] LETTERS = {"*", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Index into LETTERS of the highlighted letter; -1 means none, and it is reset to -1 when the
     * touch ends.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView hintView;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 需要的弹出的toast或者TextView，通过它来显示。
     *
     * @param textView 用于提示的TextView
     */
    public void setTextView(TextView textView) {
        this.hintView = textView;
    }

    /**
     * 绘制索引字母.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 控件高度
        int height = getHeight();
        // 控件宽度
        int width = getWidth();
        // 控件中的字母高度
        int itemHeight = height / LETTERS.length;

        // 循环将所有的字母绘制上去
        for (int i = 0, l = LETTERS.length; i < l; i++) {
            // Colour, anti-aliasing and size are set again on every pass because paint.reset() at
            // the end of the loop clears them, including the bold and colour used for the selected
            // letter.
            paint.setColor(Color.DKGRAY);
            paint.setAntiAlias(true);
            paint.setTextSize(DeviceUtils.sp2px(AppStoreApplication.appContext, 10));
            if (i == selectedIndex) {
                paint.setColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.lyg_color_green_3));
                paint.setFakeBoldText(true);
            }
            float offsetX = paint.measureText(LETTERS[i]) / 2;
            float posX = width / 2 - offsetX;
            // The text baseline sits at the bottom of slot i; with 20 px slots, "A" (i = 2) is
            // drawn at y = 60.
            float posY = itemHeight * i + itemHeight;
            canvas.drawText(LETTERS[i], posX, posY, paint);
            paint.reset();
        }

    }

    @SuppressLint("NewApi")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float touchY = event.getY();
        int oldIndex = selectedIndex;
        OnTouchingLetterChangedListener listener = this.listener;
        // 根据手势按下的Y位置计算所在字母的数组位置
        int index = (int) (touchY / getHeight() * LETTERS.length);

        switch (action) {
            // 手指抬起时，设置显示框不可见，也就是Toast
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Fully transparent colour, removing the pressed background set while touching.
                setBackground(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // 手指按下或移动时，设置显示框可见，并显示当前触摸的字母
                setBackgroundResource(R.drawable.sidebar_background_pressed);
                setAlpha(0.7f);
                // The listener and hint are updated only when the finger enters a different slot,
                // not on every move inside the same one.
                if (oldIndex != index) {
                    if (index >= 0 && index < LETTERS.length) {
                        if (listener != null) {
                            listener.onTouchingLetter(LETTERS[index]);
                        }
                        if (hintView != null) {
                            hintView.setText(LETTERS[index]);
                            hintView.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
        }
        // Always consumes the event so the view keeps getting the rest of the gesture, including
        // the final up or cancel.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {

        void onTouchingLetter(String s);
    }
}
