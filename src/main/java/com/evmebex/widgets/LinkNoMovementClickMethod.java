package com.evmebex.widgets;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Runs a ClickableSpan when a touch is lifted over it, but consumes no other touch, so taps on
 * plain text reach the TextView's (or its row's) own click handling and the text does not scroll.
 */
public class LinkNoMovementClickMethod extends LinkMovementMethod {

    private static LinkNoMovementClickMethod sInstance;

    public static LinkNoMovementClickMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkNoMovementClickMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            ClickableSpan link = LinkMovementClickMethod.findSpan(widget, buffer, event);
            if (link != null) {
                if (action == MotionEvent.ACTION_UP) {
                    link.onClick(widget);
                }
                return true;
            }
            Selection.removeSelection(buffer);
        }
        return false;
    }
}
