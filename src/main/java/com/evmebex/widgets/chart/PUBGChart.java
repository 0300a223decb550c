/*
 * A compact line chart view that plots up to five values with its axes, legend and touch turned
 * off, so only the line and its points show. setChartData turns the list into entries, records the
 * index of the largest positive value, sets the y range and then calls showAnimation. The entries
 * list and the isAnimationShowed flag are shared by showAnimation and the two share methods.
 * setChartData clears the flag and showAnimation sets it after playing; once it is set, the other
 * methods leave the chart untouched until new data arrives.
 */
package com.evmebex.widgets.chart;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.evmebex.widgets.R;

import java.util.ArrayList;
import java.util.List;

public class PUBGChart extends LinearLayout {
    private LineChart mLineChart;
    /**
     * Caps how many list items are plotted; items at index 5 and beyond are ignored.
     */
    private static final int MAX = 5;
    private List<Entry> entries;
    private LineData lineData;
    /**
     * Index of the largest value above 0 seen by setChartData, and -1 until a call sees such a
     * value. PUBGChartExt reads it to highlight that value's row.
     */
    private int maxIndex = -1;
    private float maxValue = 0;

    /**
     * setUpAnimation clears this on each new data set; while it is true, showAnimation and the
     * share methods return without changing the chart.
     */
    private boolean isAnimationShowed = false;
    private boolean isEnableAnimation = false;
    private int colorText = 0xFFFFFF;
    private int colorGrid = 0xFFA201;
    private int colorCircle = 0xFFFFFF;


    /**
     * Both axes, the legend, touch and the description are turned off, so only the line and its
     * circles are drawn. The axis colors and label settings take effect only if an axis is enabled
     * again.
     */
    private void init() {
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(colorText);
        xAxis.setTextSize(11f);
        xAxis.setDrawAxisLine(true);
        xAxis.setLabelCount(10,true);

        xAxis.setGridColor(colorGrid);
        //不显示
        xAxis.setEnabled(false);
        mLineChart.getAxisRight().setEnabled(false);
        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.setLabelCount(6,true);
        yAxis.setTextColor(colorText);
        yAxis.setTextSize(11f);
        yAxis.setGridColor(colorGrid);
        //不显示
        yAxis.setEnabled(false);
        mLineChart.getLegend().setEnabled(false);
        mLineChart.setTouchEnabled(false);
        mLineChart.setDescription(null);
    }

    public PUBGChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PUBGChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before findViewById, which finds the LineChart inside the layout
        // just attached to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_chart_pubg, this, true);

        mLineChart = (LineChart) findViewById(R.id.lineChart);

        init();
    }

    /**
     * Plots up to MAX items, using each item's list index as x, so a null item leaves a gap
     * instead of shifting later points. Hides the view when the list is null or empty, or when no
     * value is above 0. Example: values 3, 8, -2, 5 give maxIndex 1 and maxValue 8, and a
     * left-axis range from -12 to 18.
     */
    public void setChartData(List<ChartData> list) {
        if (list == null || list.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setUpAnimation();
        entries = new ArrayList<>();
        float curtMaxValue;
        float curMaxValue = 0;
        float curMinValue = 0;

        boolean isEmptyData = true;
        for (int i = 0; i < list.size() && i < MAX; i++) {
            if (list.get(i) == null) {
                continue;
            }
            curtMaxValue = list.get(i).getValue();
            // curMaxValue starts at 0, so only a value above 0 can become the maximum and set
            // maxIndex. A value that sets a new maximum is not also checked against the minimum.
            if (curtMaxValue > curMaxValue) {
                //大于0的时候，才示最大值
                curMaxValue = curtMaxValue;
                maxIndex = i;
            } else if (curtMaxValue < curMinValue) {
                curMinValue = curtMaxValue;
            }
            if (isEmptyData && curtMaxValue > 0) {
                isEmptyData = false;
            }
            entries.add(new Entry(i, curtMaxValue));
        }
        maxValue = curMaxValue;
        if (isEmptyData) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // The formatter keeps the full list and looks up each label by entry x, which is the list
        // index.
        mLineChart.getXAxis().setValueFormatter(new MyXAxisValueFormatter(list));
        // Ten units of headroom above and below keep the extreme points off the chart edges.
        mLineChart.getAxisLeft().setAxisMaximum(maxValue + 10);
        mLineChart.getAxisLeft().setAxisMinimum(curMinValue - 10);
        mLineChart.getAxisLeft().removeAllLimitLines();
        lineData = new LineData(
                getLineData(entries)
        );
        lineData.setDrawValues(false);
        mLineChart.setData(lineData);
        // setUpAnimation cleared the flag and the entries are known to be non-empty, so this call
        // rebuilds the data and animates.
        showAnimation();
    }

    private float roundToTen(float value) {
        return value;
    }

    /**
     * Returns early when the view is gone, when there are no entries (hiding the view as well) or
     * when the animation has already played. Otherwise it sets fresh LineData and plays either a
     * 500 ms horizontal reveal or a zero-length animation.
     */
    public void showAnimation() {
        if (mLineChart == null || getVisibility() == GONE) {
            return;
        }
        if (entries == null || entries.size() == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        if (isAnimationShowed) {
            return;
        }
        lineData = new LineData(
                getLineData(entries)
        );
        lineData.setDrawValues(false);
        mLineChart.setData(lineData);
        if (isEnableAnimation) {
            mLineChart.animateX(500);
        } else {
            mLineChart.animateXY(0,0);
        }
        isAnimationShowed = true;
    }


    public boolean isAnimationShowed() {
        return isAnimationShowed;
    }

    private void setUpAnimation() {
        isAnimationShowed = false;
    }

    /**
     * 显示图形（不播放动画）
     */
    public void showChartOnShare() {
        // Sets the data without starting any animation, and only while the first animation has not
        // yet played.
        if (mLineChart == null || getVisibility() == GONE) {
            return;
        }
        if (entries == null || entries.size() == 0) {
            return;
        }
        if (isAnimationShowed) {
            return;
        }
        lineData = new LineData(
                getLineData(entries)
        );
        mLineChart.setData(lineData);
    }

    /**
     * Has the same guards and effect as showChartOnShare: it replaces the chart data without
     * animating.
     */
    public void showChartOnShareDone() {
        if (mLineChart == null || getVisibility() == GONE) {
            return;
        }
        if (entries == null || entries.size() == 0) {
            return;
        }
        if (isAnimationShowed) {
            return;
        }
        lineData = new LineData(
                getLineData(entries)
        );
        mLineChart.setData(lineData);
    }


    /**
     * Line and circles share the color_0 resource color, and circle holes are off, so each point
     * is drawn as a solid dot of radius 2.5.
     */
    private LineDataSet getLineData(List<Entry> yVals) {
        int colorNumber = getResources().getColor(R.color.color_0);
        LineDataSet lineDataSet = new LineDataSet(yVals, null);
        lineDataSet.setColor(colorNumber);
        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setDrawCircleHole(false);

        lineDataSet.setLineWidth(5f);
        lineDataSet.setCircleRadius(2.5f);
        lineDataSet.setCircleColor(colorNumber);
        lineDataSet.setDrawHighlightIndicators(false);
        return lineDataSet;
    }


    private class MyXAxisValueFormatter implements IAxisValueFormatter {

        private List<ChartData> chartDatas;

        public MyXAxisValueFormatter(List<ChartData> chartDatas) {
            this.chartDatas = chartDatas;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Maps an axis value to a list index by modulo, so a value past the end wraps around.
            // A negative result is clamped to 0, and a null item gives an empty label.
            int valueInt = ((int) value) % chartDatas.size();
            if (valueInt > chartDatas.size()) {
                valueInt = chartDatas.size() - 1;
            }
            if (valueInt < 0) {
                valueInt = 0;
            }
            return chartDatas.get(valueInt) == null ? "" : chartDatas.get(valueInt).getDescription();
        }
    }


    public int getMaxIndex() {
        return maxIndex;
    }
}
