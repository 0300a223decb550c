// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

/**
 * Draws a spider web: one spoke per entry index, starting at the rotation angle (degrees,
 * clockwise from 3 o'clock), with the x axis labels at the spoke ends and y axis labelCount rings.
 * Each data set is a polygon whose corner on spoke i is entry i, scaled from the y axis minimum at
 * the center to its maximum at the rim. Animations grow the polygons from the center.
 */
public class RadarChart extends Chart<RadarData> {

    private final YAxis mYAxis = new YAxis();
    private float mRotationAngle = 270f;
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = Color.rgb(122, 122, 122);
    private int mWebColorInner = Color.rgb(122, 122, 122);
    private int mWebAlpha = 150;
    private int mSkipWebLineCount = 0;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle % 360f;
    }

    /**
     * Width in dp of the spokes.
     */
    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    /**
     * Width in dp of the rings.
     */
    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    /**
     * Alpha (0..255) of spokes and rings, replacing the alpha of their colors.
     */
    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    /**
     * Number of spokes left out between two drawn ones.
     */
    public int getSkipWebLineCount() {
        return mSkipWebLineCount;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        int spokes = mData.getMaxEntryCountSet().getEntryCount();
        RectF area = mViewPortHandler.getContentRect();
        boolean labels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        float labelSpace = labels ? dp(mXAxis.getTextSize()) * 2f : dp(4f);
        float radius = Math.min(area.width(), area.height()) / 2f - labelSpace;
        if (radius <= 0f) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        float slice = 360f / spokes;
        float yMin = mYAxis.getAxisMinimum(Math.min(0f, mData.getYMin()));
        float yMax = mYAxis.getAxisMaximum(mData.getYMax());
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(dp(mWebLineWidth));
        for (int i = 0; i < spokes; i += mSkipWebLineCount + 1) {
            canvas.drawLine(cx, cy, pointX(cx, radius, i * slice), pointY(cy, radius, i * slice), mPaint);
        }
        mPaint.setColor(mWebColorInner);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(dp(mInnerWebLineWidth));
        int rings = mYAxis.getLabelCount();
        for (int r = 1; r <= rings; r++) {
            canvas.drawPath(polygon(cx, cy, spokes, slice, radius * r / rings, null, 0f, 0f), mPaint);
        }

        float scale = radius * mPhaseX * mPhaseY;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IRadarDataSet set = mData.getDataSetByIndex(s);
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = polygon(cx, cy, set.getEntryCount(), slice, scale, set, yMin, yMax);
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
            if (set.isDrawValuesEnabled()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    RadarEntry e = set.getEntryForIndex(i);
                    float r = scale * (e.getValue() - yMin) / (yMax - yMin);
                    drawValue(canvas, e, s, pointX(cx, r, i * slice), pointY(cy, r, i * slice) - dp(4f));
                }
            }
        }

        if (labels) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            float labelRadius = radius + dp(mXAxis.getTextSize()) / 2f + dp(mXAxis.getXOffset());
            for (int i = 0; i < spokes; i++) {
                String label = mXAxis.getValueFormatter().getFormattedValue(i, mXAxis);
                float y = pointY(cy, labelRadius, i * slice) + dp(mXAxis.getTextSize()) / 2f - dp(mXAxis.getYOffset());
                canvas.drawText(label == null ? "" : label, pointX(cx, labelRadius, i * slice), y, mPaint);
            }
        }
    }

    /**
     * A closed polygon over count spokes: at radius r, or, with a data set, at each entry's value
     * scaled from yMin (center) to yMax (r).
     */
    private Path polygon(float cx, float cy, int count, float slice, float r, IRadarDataSet set, float yMin, float yMax) {
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float d = set == null ? r : r * (set.getEntryForIndex(i).getValue() - yMin) / (yMax - yMin);
            float x = pointX(cx, d, i * slice);
            float y = pointY(cy, d, i * slice);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    private float pointX(float cx, float distance, float angle) {
        return (float) (cx + distance * Math.cos(Math.toRadians(angle + mRotationAngle)));
    }

    private float pointY(float cy, float distance, float angle) {
        return (float) (cy + distance * Math.sin(Math.toRadians(angle + mRotationAngle)));
    }
}
