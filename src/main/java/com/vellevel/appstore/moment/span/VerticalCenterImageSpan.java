/*
 * An ImageSpan loaded from a resource that draws its image centered on the text's
 * ascent-to-descent band.
 */
package com.vellevel.appstore.moment.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {


    public VerticalCenterImageSpan(Context context, int resourceId) {

        super(context, resourceId);

    }


    @Override

    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,

                     int top, int y, int bottom, Paint paint) {

        Drawable drawable = getDrawable();

        // The offset centers the drawable on the midpoint between ascent and descent around
        // baseline y, using the bounds' bottom as the height. With y 100, ascent -30, descent 8
        // and bottom 20, the midpoint is 89 and transY is 79.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        /**

         * 计算y方向的位移

         */

        int transY = (y + fm.descent + y + fm.ascent) / 2 -

                drawable.getBounds().bottom / 2;//算出需要垂直居中的高度


        // save and restore undo the translation, so later drawing on this canvas is not shifted.
        canvas.save();

        /** 绘制图片位移一段距离 */

        canvas.translate(x, transY);

        drawable.draw(canvas);

        canvas.restore();

    }

}
