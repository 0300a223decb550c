package com.evmebex.widgets.switchimg;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that fits its picture to the view at the minimum zoom and can be zoomed around the
 * view's centre up to the maximum zoom.
 */
public class ScaleImageView extends AppCompatImageView {

    private static final float MINI_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 3.0f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private float mScale = MINI_ZOOM;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public float getMiniZoom() {
        return MINI_ZOOM;
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    /**
     * The zoom relative to the fitted picture.
     */
    public float getScale() {
        return mScale;
    }

    public void zoomTo(float scale) {
        mScale = Math.max(MINI_ZOOM, Math.min(MAX_ZOOM, scale));
        applyMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        computeBaseMatrix();
        applyMatrix();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mScale = MINI_ZOOM;
        computeBaseMatrix();
        applyMatrix();
    }

    private void computeBaseMatrix() {
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        float fit = Math.min(vw / dw, vh / dh);
        mBaseMatrix.postScale(fit, fit);
        mBaseMatrix.postTranslate((vw - dw * fit) / 2f, (vh - dh * fit) / 2f);
    }

    private void applyMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postScale(mScale, mScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(mDisplayMatrix);
    }
}
