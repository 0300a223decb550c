/*
 * A clickable text span that paints its text in a fixed color without an underline and forwards
 * clicks to an optional callback.
 */
package com.vellevel.appstore.moment.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickableSpan extends ClickableSpan {
    private int textColor;
    ClickCallback callback;

    public ColorClickableSpan(int color, ClickCallback callback) {
        textColor = color;
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
        if (callback != null)
            callback.onTriggered();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the link color and underline first, and the two calls after it override both,
        // so this order matters.
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }

    public interface ClickCallback {
        void onTriggered();
    }
}
