/*
 * A clickable span that keeps a link's text, URL and a colored flag, and hands all three to an
 * optional listener on click. It draws the text without an underline.
 */
package com.vellevel.appstore.moment.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextLinkSpan extends ClickableSpan {

    private String text;
    private String url;
    private LinkCallback listener;
    private boolean colored;

    public TextLinkSpan(String text, String url, boolean colored, LinkCallback listener) {
        this.text = text;
        this.url = url;
        this.colored = colored;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null)
            listener.onLinkClick(text, url, colored);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The colored flag picks between two fixed colors, the first when true. Like the underline
        // setting, this overrides the link color that super applied.
        ds.setColor(colored ? Color.parseColor("#4697FA") : Color.parseColor("#1A1A1A"));
        ds.setUnderlineText(false);
    }

    public interface LinkCallback {
        void onLinkClick(String content, String url, boolean colored);
    }
}
