package com.vellevel.appstore.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * +-----------------------------
 * 由上向下拖动关闭的布局
 * +-----------------------------
 */

public class TopToBottomFinishLayout extends RelativeLayout {
    private int lastY;
    private ViewGroup contentView;
    private int layoutHeight;
    private int touchSlop;
    private Scroller scroller;
    private int downX;
    private int downY;
    private boolean dragging;

    public TopToBottomFinishLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }
    public TopToBottomFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    private boolean finishPending;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int rawY = (int) event.getRawY();
                // dy is positive when the finger moves up. A downward drag gives a negative dy and
                // pushes scrollY below 0, moving the content down.
                int dy = lastY - rawY;
                lastY = rawY;
                if (Math.abs(rawY - downY) > touchSlop) {
                    dragging = true;
                }
                // Content follows the finger only while it is at or below the point where the drag
                // started.
                if (rawY - downY >= 0 && dragging) {
                    contentView.scrollBy(0, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Released 400 pixels or more below the start, the view animates out. Anything
                // less springs back to 0. The threshold is in raw pixels, not dp.
                if (contentView.getScrollY() <= -400) {
                    finishPending = true;
                    animateFinish();
                } else {
                    animateBack();
                    finishPending = false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            contentView = (ViewGroup) getParent();
            layoutHeight = getHeight();
        }
    }

    private OnFinishListener onFinishListener;

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    private void animateFinish() {
        // Stops one pixel short of the full height. For example, height 1000 and scrollY -500 give
        // distance 500, so the scroll runs to -999 over 500 ms.
        int distance = layoutHeight + contentView.getScrollY();
        scroller.startScroll(0, contentView.getScrollY(), 0, -distance + 1, Math.abs(distance));
        postInvalidate();
    }

    private void animateBack() {
        int scrollY = contentView.getScrollY();
        // Duration equals the pixel distance, so returning from -300 takes 300 ms.
        scroller.startScroll(0, contentView.getScrollY(), 0, -scrollY, Math.abs(scrollY));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // When the exit animation ends, the listener is called. With no listener, the view
            // springs back and clears the flag so the exit does not repeat.
            if (scroller.isFinished() && finishPending) {
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                } else {
                    animateBack();
                    finishPending = false;
                }
            }
        }
    }
}
