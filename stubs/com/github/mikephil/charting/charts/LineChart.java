// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set as a line through its entries (x to the right, y up) with a circle on each
 * entry, the x axis labels at the bottom or top, and the left axis. The y range is the left axis'
 * fixed range, or the data range plus 10% on each side. animateX reveals the entries from the
 * left, animateY grows them from the bottom.
 */
public class LineChart extends Chart<LineData> {

    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDrawGridBackground = false;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * The right axis keeps its settings but is not drawn by this stand-in.
     */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Dragging, scaling and pinch zoom are gestures this stand-in does not have; the flags are kept
     * only.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /**
     * Fills the content area light grey behind the data.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF area = new RectF(mViewPortHandler.getContentRect());
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, mPaint);
        }
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        float xLabelHeight = xLabels ? dp(mXAxis.getTextSize()) + dp(mXAxis.getYOffset()) : 0f;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float valueSpace = dp(mData.getValueTextSize()) + dp(6f);
        float maxRadius = 0f;
        for (ILineDataSet set : mData.getDataSets()) {
            maxRadius = Math.max(maxRadius, dp(set.getCircleRadius()));
        }
        // The data area leaves room for the labels, the circles and the value texts.
        RectF plot = new RectF(area.left + Math.max(maxRadius, dp(12f)), area.top + (bottom ? 0 : xLabelHeight) + valueSpace,
                area.right - Math.max(maxRadius, dp(12f)), area.bottom - (bottom ? xLabelHeight : 0) - maxRadius);

        float xMin = mData.getXMin();
        float xMax = mData.getXMax();
        if (xMax == xMin) {
            xMin -= 1f;
            xMax += 1f;
        }
        float space = (mData.getYMax() - mData.getYMin()) * 0.1f;
        float yMin = mAxisLeft.getAxisMinimum(mData.getYMin() - space);
        float yMax = mAxisLeft.getAxisMaximum(mData.getYMax() + space);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        if (mAxisLeft.isEnabled()) {
            drawYAxis(canvas, plot, yMin, yMax);
        }
        if (mXAxis.isEnabled()) {
            drawXAxis(canvas, plot, xMin, xMax, bottom);
        }

        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            if (count == 0) {
                continue;
            }
            float[] px = new float[count];
            float[] py = new float[count];
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                px[i] = plot.left + (e.getX() - xMin) / (xMax - xMin) * plot.width();
                float y = yMin + (e.getY() - yMin) * mPhaseY;
                py[i] = plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
                if (i == 0) {
                    path.moveTo(px[i], py[i]);
                } else {
                    path.lineTo(px[i], py[i]);
                }
            }
            if (set.isDrawFilledEnabled() && count > 1) {
                Path fill = new Path(path);
                fill.lineTo(px[count - 1], plot.bottom);
                fill.lineTo(px[0], plot.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
            float radius = dp(set.getCircleRadius());
            for (int i = 0; i < count; i++) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(px[i], py[i], radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(px[i], py[i], radius / 2f, mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set.getEntryForIndex(i), s, px[i], py[i] - radius - dp(4f));
                }
            }
        }
    }

    private void drawXAxis(Canvas canvas, RectF plot, float min, float max, boolean bottom) {
        float lineY = bottom ? plot.bottom : plot.top;
        float[] values = labelValues(mXAxis, min, max);
        mPaint.setStrokeWidth(dp(1f));
        for (float v : values) {
            float x = plot.left + (v - min) / (max - min) * plot.width();
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, plot.top, x, plot.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mXAxis.getTextColor());
                mPaint.setTextSize(dp(mXAxis.getTextSize()));
                mPaint.setTextAlign(Paint.Align.CENTER);
                String label = mXAxis.getValueFormatter().getFormattedValue(v, mXAxis);
                float y = bottom ? lineY + dp(mXAxis.getYOffset()) + dp(mXAxis.getTextSize()) : lineY - dp(mXAxis.getYOffset());
                canvas.drawText(label == null ? "" : label, x, y, mPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(plot.left, lineY, plot.right, lineY, mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, RectF plot, float min, float max) {
        float[] values = labelValues(mAxisLeft, min, max);
        mPaint.setStrokeWidth(dp(1f));
        for (float v : values) {
            float y = plot.bottom - (v - min) / (max - min) * plot.height();
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(plot.left, y, plot.right, y, mPaint);
            }
            if (mAxisLeft.isDrawLabelsEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mAxisLeft.getTextColor());
                mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
                mPaint.setTextAlign(Paint.Align.LEFT);
                String label = mAxisLeft.getValueFormatter().getFormattedValue(v, mAxisLeft);
                canvas.drawText(label == null ? "" : label, plot.left + dp(mAxisLeft.getXOffset()), y, mPaint);
            }
        }
        if (mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, mPaint);
        }
    }

    /**
     * Label positions over min..max: exactly labelCount evenly spread when forced, else steps of
     * range / (labelCount - 1), at least the granularity, starting at the first multiple of the step.
     */
    static float[] labelValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        float range = max - min;
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = min + range * i / (count - 1);
            }
            return values;
        }
        float step = Math.max(range / (count - 1), axis.getGranularity());
        if (step <= 0f) {
            return new float[]{min};
        }
        float first = (float) Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-4f) + 1;
        float[] values = new float[Math.max(n, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = first + i * step;
        }
        return values;
    }
}
