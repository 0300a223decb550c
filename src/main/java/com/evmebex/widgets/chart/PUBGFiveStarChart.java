/*
 * A radar chart view that plots up to five values as one filled shape on a web, labeling each axis
 * with the item's description and value. setChartData is the main entry point: it turns the list
 * into RadarEntry objects, computes a padded value range and sets fresh data. The entries list and
 * the isAnimationShow flag are shared with showAnimation and the two share methods, which rebuild
 * data from the stored entries. setChartData clears the flag and showAnimation sets it, so one
 * animation plays per data set and those methods then do nothing.
 */
package com.evmebex.widgets.chart;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.evmebex.widgets.R;

import java.util.ArrayList;
import java.util.List;

public class PUBGFiveStarChart extends RelativeLayout {
    private static final int MAX = 5; // 最多可以显示几个数据
    RadarChart mChart;

    /**
     * Built by setChartData and reused by showAnimation and the share methods to rebuild
     * RadarData.
     */
    private List<RadarEntry> entries;
    private RadarData radarData;

    private boolean isShowValue = false; // 是否显示值
    private boolean isAnimationShow = false; // 是否已经显示动画了
    private int webColor = 0x80666666; // web和web的线
    private static final boolean DISPLAY_0_WHEN_NO_DATA = true; // 没有数据的时候，是否显示０
    /**
     * Passed to setRotationAngle in init, where it fixes where the first axis sits around the web.
     */
    private static final int DEFAULT_ROTATION_ANGLE = 234;


    /**
     * Never hides the view. A null or empty list is replaced by one zero-valued item per string in
     * R.array.pubg_five_star, so the web still shows its labeled axes.
     */
    public void setChartData(List<ChartData> list) {
        if (list == null || list.size() <= 0) {
            list = new ArrayList<>();
            String[] words = getResources().getStringArray(R.array.pubg_five_star);
            for (String word : words) {
                ChartData item = new ChartData();
                item.setDescription(word);
                item.setValue(0);
                list.add(item);
            }
        }
        setVisibility(VISIBLE);
        isAnimationShow = false;
        entries = new ArrayList<>();
        float curtMaxValue;
        float curMaxValue = 0;
        float curMinValue = 0;

        boolean isEmptyData = true;
        // Only the first MAX items become axes. A null item counts as 0 so the axes stay aligned.
        for (int i = 0; i < list.size() && i < MAX; i++) {
            curtMaxValue = list.get(i) == null ? 0 : list.get(i).getValue();
            // Both extremes start at 0, so the minimum moves only for negative values and the
            // range always includes 0.
            if (curtMaxValue > curMaxValue) {
                curMaxValue = curtMaxValue;
            } else if (curtMaxValue < curMinValue) {
                curMinValue = curtMaxValue;
            }
            if (isEmptyData && curtMaxValue > 0) {
                isEmptyData = false;
            }
            entries.add(new RadarEntry(curtMaxValue));
        }
        setVisibility(VISIBLE);

        // The formatter holds the whole list, including items past MAX, and labels each axis by
        // its index.
        mChart.getXAxis().setValueFormatter(new MyXAxisValueFormatter(list));

        // Pads the range by a tenth of its span on each side, with the lower bound floored at 0.
        // Example: values 20, 50, 80, 40, 60 give max 80, min 0 and padding 8, so the axis spans 0
        // to 88.
        float topValue = (curMaxValue - curMinValue) / 10;
        curMaxValue = roundToTen(curMaxValue + topValue);
        curMinValue = roundToTen(curMinValue - topValue < 0 ? 0 : curMinValue - topValue);
        // All-zero data would give a zero-width range; a maximum of 10 gives the web a usable
        // scale with the shape at its center.
        if (curMaxValue == 0 && curMinValue == 0) {
            curMaxValue = 10;
        }
        mChart.getYAxis().setAxisMinimum(curMinValue);
        mChart.getYAxis().setAxisMaximum(curMaxValue );

        RadarDataSet dataSet = getRadarData(entries);
        List<IRadarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        // This path builds its own RadarData and leaves isAnimationShow false, so showAnimation
        // can still run afterwards.
        RadarData data = new RadarData(dataSets);
        data.setValueTextSize(8f); // 用于显示值
        data.setValueTextColor(Color.WHITE);  // 分组标签颜色
        mChart.setData(data);
        mChart.invalidate();
    }



    /**
     * Runs once from the constructor. It queues an opening animation, styles the axis labels
     * white, hides the y labels, legend and description, and draws the web lines at width 1 in
     * webColor.
     */
    private void init() {
        mChart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setTextColor(Color.WHITE);

        mChart.getYAxis().setEnabled(false);
        YAxis yAxis = mChart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(14f);
        yAxis.setDrawLabels(false);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setTextColor(Color.WHITE);

        mChart.setBackgroundColor(Color.TRANSPARENT); // 背景透明

        //不显示下面的描述
        mChart.getDescription().setEnabled(false);
        // 不显示标签
        mChart.getLegend().setEnabled(false);

        // 旋转角度
        mChart.setRotationAngle(DEFAULT_ROTATION_ANGLE);

        // 蛛网跳过几个数点
        mChart.getSkipWebLineCount();
        mChart.setWebLineWidth(1f);
        mChart.setWebColor(webColor);
        mChart.setWebLineWidthInner(1f);
        mChart.setWebColorInner(webColor);
        mChart.setWebAlpha(30);
    }

    private float roundToTen(float org) {
        return org;
    }

    /**
     * Returns early when the chart is missing or gone, when there are no entries (hiding the view
     * as well) or when the animation has already played. Otherwise it rebuilds the data and plays
     * a 500 ms animation once.
     */
    private void showAnimation() {
        if (mChart == null || getVisibility() == GONE) {
            return;
        }
        if (entries == null || entries.size() == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        if (isAnimationShow) {
            return;
        }
        radarData = new RadarData(
                getRadarData(entries)
        );
        radarData.setDrawValues(isShowValue);
        mChart.setData(radarData);
        mChart.animateX(500);

        isAnimationShow = true;
    }

    private boolean isAnimationShow() {
        return isAnimationShow;
    }

    private void setUpAnimation() {
        isAnimationShow = false;
    }

    /**
     * 显示图形（不播放动画）
     */
    private void showChartOnShare() {
        // Replaces the data without animating, and only while no animation has been marked as
        // shown.
        if (mChart == null || getVisibility() == GONE) {
            return;
        }
        if (entries == null || entries.size() == 0) {
            return;
        }
        if (isAnimationShow) {
            return;
        }
        radarData = new RadarData(
                getRadarData(entries)
        );
        mChart.setData(radarData);
    }

    /**
     * Replaces the chart data without animating, unless the animation flag is already set.
     */
    private void showChartOnShareDone() {
        if (mChart == null || getVisibility() == GONE) {
            return;
        }
        if (isAnimationShow) {
            return;
        }
        radarData = new RadarData(
                getRadarData(entries)
        );
        mChart.setData(radarData);
    }


    /**
     * Builds the single filled data set drawn on the web. Outline and fill both use color_0, with
     * a fill alpha of 180 out of 255, and highlighting is disabled.
     */
    private RadarDataSet getRadarData(List<RadarEntry> entries) {
        // 绘制边界线的颜色
        int lineColor = getResources().getColor(R.color.color_0);
        RadarDataSet dataSet = new RadarDataSet(entries, "");
        dataSet.setColor(lineColor);
        // 绘制边界线内封闭区域的颜色
        dataSet.setFillColor(getResources().getColor(R.color.color_0));
        // 是否绘制填充显示
        dataSet.setDrawFilled(true);
        // 设置绘制区域颜色的透明度
        dataSet.setFillAlpha(180);
        dataSet.setLineWidth(2f);
        dataSet.setDrawHighlightIndicators(false);
        // 是否绘制标签值
        dataSet.setDrawHighlightCircleEnabled(false);

        // 是否绘制连线线上的坐标值
        dataSet.setDrawVerticalHighlightIndicator(false);
        //是否绘制小圆点
        dataSet.setDrawHighlightCircleEnabled(false);
        //是否绘制轴线
        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setDrawValues(isShowValue); // 是否显示值
        dataSet.setHighlightEnabled(false);
        return dataSet;
    }

    public PUBGFiveStarChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PUBGFiveStarChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_chart_five_star_pubg, this, true);
        mChart = (RadarChart) findViewById(R.id.radarChart);
        init();
    }


    private class MyXAxisValueFormatter implements IAxisValueFormatter {

        private List<ChartData> chartDatas;

        public MyXAxisValueFormatter(List<ChartData> chartDatas) {
            this.chartDatas = chartDatas;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The axis index wraps by modulo over the full list. Each label reads as the
            // description, a full-width colon, then the float value, so a value of 3 prints as
            // 3.0.
            int valueInt = ((int) value) % chartDatas.size();
            if (valueInt > chartDatas.size()) {
                valueInt = chartDatas.size() - 1;
            }
            if (valueInt < 0) {
                valueInt = 0;
            }
            return chartDatas.get(valueInt) == null ? "" : chartDatas.get(valueInt).getDescription() + "：" + chartDatas.get(valueInt).getValue();
        }
    }

}
