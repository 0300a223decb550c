/*
 * Draws a text view whose text and left or right compound drawable are centred as one block.
 * onDraw measures the text, adds the drawable's intrinsic width and the drawable padding, then
 * shifts the canvas before the normal draw.
 */
package com.evmebex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * @Desc: 让带drawableLeft或drawableRight的文字内容整体居中显示
 */

public class TextViewWideContent extends AppCompatTextView {

    public TextViewWideContent(Context context) {
        super(context);
    }

    public TextViewWideContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWideContent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            // getCompoundDrawables returns left, top, right and bottom in that order, so index 0
            // is left and 2 is right; top and bottom drawables are not measured.
            Drawable drawableRight = drawables[2];
            if (drawableLeft != null || drawableRight != null) {
                float textWidth = this.getPaint().measureText(this.getText().toString());
                int drawablePadding = this.getCompoundDrawablePadding();
                int drawableWidth;
                float bodyWidth = 0;
                // When both a left and a right drawable exist, only the left one's width counts
                // toward the body.
                if (drawableLeft != null) {
                    drawableWidth = drawableLeft.getIntrinsicWidth();
                    bodyWidth = textWidth + drawableWidth + drawablePadding;
                } else {
                    // In the right-only case, right padding is also set to the space left after
                    // the body, so the content area shrinks to the body and the right drawable
                    // sits beside the text.
                    drawableWidth = drawableRight.getIntrinsicWidth();
                    bodyWidth = textWidth + drawableWidth + drawablePadding;
                    //解决drawableRight无法居中
                    this.setPadding(0, 0, (int) (this.getWidth() - bodyWidth), 0);
                }
                // Example: width 300, text 100, drawable 24 and padding 8 give a body of 132 and a
                // shift of (300-132)/2 = 84 px right.
                canvas.translate((this.getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

}
