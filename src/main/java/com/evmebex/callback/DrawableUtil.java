package com.evmebex.callback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class DrawableUtil {

    /**
     * Puts the drawable beside the text at its own size, replacing any other compound drawable.
     *
     * @param position 0 left, 1 top, 2 right, 3 bottom
     */
    public static void setTextViewDrawable(Context context, TextView textView, int drawableRes, int position) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(position == 0 ? drawable : null, position == 1 ? drawable : null,
                position == 2 ? drawable : null, position == 3 ? drawable : null);
    }
}
