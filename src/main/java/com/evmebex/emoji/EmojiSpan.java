/*
 * An ImageSpan for emoji that, when built from a resource id, reloads its drawable at three
 * quarters of its intrinsic size. getSize reports the image width and rewrites the line's font
 * metrics so the line height follows the image height. draw places the image just above the line
 * bottom.
 */
package com.evmebex.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {

    /**
     * Stays 0 when built from a Drawable, which makes getScaledDrawable return the span's own
     * drawable with the bounds the caller set.
     */
    private int resId;

    private Context context;

    public EmojiSpan(Drawable d) {
        super(d);

    }


    /**
     * 初始化 imagespan
     *
     * @param context   上下文
     * @param resourceId 表情资源id
     */
    public EmojiSpan(Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
        resId = resourceId;
        this.context = context;
    }

    /**
     * 获取图片的大小
     *
     * @param paint     painter
     * @param text      文本内容
     * @param start     开始位置
     * @param end       结束位置
     * @param fontMetricsInt 显示属性
     * @return 获取显示图片的大小
     */
    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getScaledDrawable();

        //调整图片高度使其更适合字体显示
        Rect rect = drawable.getBounds();
        if (fontMetricsInt != null) {
            //当前画笔的字体度量
            Paint.FontMetricsInt paintFontMetricsInt = paint.getFontMetricsInt();
            //计算字体高度和图片高度
            int fontHeight = paintFontMetricsInt.bottom - paintFontMetricsInt.top;
            int drHeight = rect.bottom - rect.top;
            // The extent is split around the image middle. With a 48 px image and a 40 px font,
            // top = 24 - 10 = 14 and bottom = 24 + 10 = 34, so an ascent of -34 and a descent of
            // 14 give a 48 px line.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            //以图片为准设置行的上下范围
            fontMetricsInt.ascent = -bottom;
            fontMetricsInt.top = -bottom;
            fontMetricsInt.bottom = top;
            fontMetricsInt.descent = top;
        }
        // Bounds start at 0, so the right edge is the width.
        return rect.right;
    }

    /*
    @param canvas 画布
    @param text 文本内容
    @param start 开始位置
    @param end 结束位置
    @param x x坐标
    @param top 顶端
    @param y y坐标
    @param bottom 底部
    @param paint painter
     */
    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {

        Drawable drawable = getScaledDrawable();
        canvas.save();
        Rect rect = drawable.getBounds();
        //图片底部对齐到行底部之上半个descent的位置
        Paint.FontMetricsInt paintFontMetrics = paint.getFontMetricsInt();
        // With line bottom 100, image height 48 and descent 10, the shift is 100 - 48 - 5 = 47, so
        // the image ends 5 px above the line bottom.
        canvas.translate(x, bottom - rect.bottom - paintFontMetrics.descent / 2);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Loads a new drawable from context on each call and sets its bounds to 3/4 of its intrinsic
     * size, so a 64x64 image gets bounds of 0 to 48 both ways. On a failed load the exception is
     * printed and null is returned.
     */
    public Drawable getScaledDrawable(){
        Drawable drawable = null;
        if (resId <=0) {
            drawable = getDrawable();
        } else {
            try {
                drawable = ContextCompat.getDrawable(context, resId);
                if (drawable != null){
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 3 /4, drawable.getIntrinsicHeight() * 3 /4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return drawable;
    }
}
