/*
 * Wraps an inflated button layout whose text view switches between two backgrounds and shows or
 * hides a shadow view as the finger moves. A press sets the normal background and hides the
 * shadow, while release, cancel or moving outside restores the pressed background and the shadow.
 * The isTouchSelected flag gates that touch handling: setTextViewGrayShadowBackground clears it
 * and setTouchSelected sets it again. Other setters change the button's height and the container's
 * side padding from dimension resource ids.
 */
package com.evmebex.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ViewShadow extends LinearLayout {
    private LinearLayout ll_container;
    private View view;
    private TextView btn_view;
    private TextView tv_shadow;
    /**
     * When false, the touch listener changes nothing, but events still reach the button because
     * the listener returns false.
     */
    private boolean isTouchSelected=true;// 默认 使用Touch事件

    public ViewShadow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ViewShadow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with attachToRoot true, so view is this layout itself and the children are
        // looked up inside it.
        view = LayoutInflater.from(context).inflate(R.layout.view_btn_widget, this, true);
        ll_container= (LinearLayout) view.findViewById(R.id.ll_container);
        tv_shadow = (TextView) view.findViewById(R.id.tv_shadow);
        btn_view = (TextView) view.findViewById(R.id.btn_view);
        btn_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isTouchSelected){
                    // Release and cancel both return to the shadowed state, so the shadow comes
                    // back even when the gesture is aborted.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        btn_view.setBackgroundResource(R.drawable.btn_play_new_pressed);
                        tv_shadow.setVisibility(View.VISIBLE);
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        btn_view.setBackgroundResource(R.drawable.btn_play_new_normal);
                        tv_shadow.setVisibility(View.INVISIBLE);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Coordinates are relative to the button, and any point past its bounds
                        // counts as outside, e.g. y = -5 or x = width + 1.
                        float y = event.getY();
                        float x = event.getX();
                        // 手指移出按钮区域时恢复阴影
                        boolean outside = y < 0 || y > v.getHeight() || x < 0 || x > v.getWidth();
                        btn_view.setBackgroundResource(outside ? R.drawable.btn_play_new_pressed : R.drawable.btn_play_new_normal);
                        tv_shadow.setVisibility(outside ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own click handling
                // still runs.
                return false;
            }
        });
    }

    public TextView getTextView() {
        return btn_view;
    }

    /**
     * True shows the shadow with the pressed background; false hides it with the normal one. The
     * touch flag is left as it is.
     */
    public void setTextViewOpenShadowBackground(boolean isEnabled) {
        if (btn_view != null) {
            tv_shadow.setVisibility(isEnabled?View.VISIBLE:View.INVISIBLE);
            btn_view.setBackgroundResource(isEnabled?R.drawable.btn_play_new_pressed:R.drawable.btn_play_new_normal);
        }
    }
    /**
     * Also enables or disables the button and turns off touch switching, so the look set here
     * stays until setTouchSelected(true).
     */
    public void setTextViewGrayShadowBackground(boolean isEnabled) {
        if (btn_view != null) {
            isTouchSelected=false;
            btn_view.setEnabled(isEnabled);
            tv_shadow.setVisibility(isEnabled?View.VISIBLE:View.INVISIBLE);
            btn_view.setBackgroundResource(isEnabled?R.drawable.btn_play_new_pressed:R.drawable.btn_play_new_normal);
        }
    }
    public void setTouchSelected(boolean touchSelected) {
        isTouchSelected = touchSelected;
    }
    public void setTextViewHeight(int height) {
        if (btn_view != null) {
            // height is a dimension resource id converted to pixels, and the button must already
            // have layout params.
            int heightInt = getContext().getResources().getDimensionPixelOffset(height);
            btn_view.getLayoutParams().height=heightInt;
            btn_view.requestLayout();
        }
    }
    public void setPaddingLeftAndRight(int paddingLeft, int paddingRight) {
        if (ll_container != null) {
            try {
                // Both arguments are dimension resource ids; if either lookup throws, the stack
                // trace is printed and the padding is left unchanged.
                paddingLeft = getContext().getResources().getDimensionPixelOffset(paddingLeft);
                paddingRight = getContext().getResources().getDimensionPixelOffset(paddingRight);
                // Top and bottom padding are always set to 0 here.
                ll_container.setPadding(paddingLeft, 0, paddingRight, 0);
            }catch (Exception ex){
                ThrowableExtension.printStackTrace(ex);
            }
        }
    }
}
