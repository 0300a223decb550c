package com.vellevel.appstore.share.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Renders a view into a bitmap for saving or sharing as a picture.
 */
public class ShareBitmapUtils {

    /**
     * Draws the view at the screen width and the given height. A view that is not laid out yet
     * (height 0 or less) is measured first and drawn at its measured height, so a view that is not
     * on screen can be rendered too.
     *
     * @return the bitmap, owned by the caller; null when the view has no size
     */
    public static Bitmap createBitmapFromView(Activity activity, View view, int height) {
        if (view == null) {
            return null;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        if (height <= 0 || view.getWidth() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
