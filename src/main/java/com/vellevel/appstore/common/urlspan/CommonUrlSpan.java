package com.vellevel.appstore.common.urlspan;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.evmebex.android.lib.utils.ResUtil;
import com.vellevel.appstore.R;
import com.vellevel.appstore.common.AppStoreApplication;

/**
 * Link span drawn in lyg_font_color_9 with no underline. Its onClick is empty, so tapping the text
 * does not open the link.
 */
public class CommonUrlSpan extends URLSpan {
    private Activity context;

    public CommonUrlSpan(Activity context, String link) {
        super(link);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The colour comes from the application context, not from the activity passed in.
        paint.setColor(ResUtil.getColor(AppStoreApplication.appContext, R.color.lyg_font_color_9));
        paint.setUnderlineText(false);
    }
}
