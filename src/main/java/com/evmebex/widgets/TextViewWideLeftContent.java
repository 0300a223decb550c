/*
 * Centres text together with its left compound drawable by measuring both and translating the
 * canvas right by half the leftover width before the standard draw.
 */
package com.evmebex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * @Desc: 让带drawableLeft的文字内容整体居中显示
 */

public class TextViewWideLeftContent extends AppCompatTextView {

    public TextViewWideLeftContent(Context context) {
        super(context);
    }

    public TextViewWideLeftContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWideLeftContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // measureText treats the whole text as one line, so multi-line text is measured at
                // its full single-line width.
                float textWidth = this.getPaint().measureText(this.getText().toString());
                int drawablePadding = this.getCompoundDrawablePadding();
                int drawableWidth;
                float bodyWidth;

                drawableWidth = drawableLeft.getIntrinsicWidth();
                // A right drawable is ignored here; if the body is wider than the view, the shift
                // is negative and moves the content left.
                bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((this.getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

}
