/*
 * Pairs a PUBGChart with five text rows that show each item's description and its value as an
 * integer, and highlights the row holding the chart's largest value. setPUBGData hands the list to
 * the chart first and then fills the rows, because the highlight depends on the index the chart
 * computed. The row views are gathered into parallel arrays at construction, so rows can be
 * addressed by list index.
 */
package com.evmebex.widgets.chart;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmebex.widgets.R;

import java.util.List;

public class PUBGChartExt extends LinearLayout {
    /**
     * Inner line chart; its getMaxIndex decides which value label is highlighted.
     */
    PUBGChart chart;
    View layout4;
    TextView tvValue4;
    TextView tvDate4;
    View layout3;
    TextView tvValue3;
    TextView tvDate3;
    View layout2;
    TextView tvValue2;
    TextView tvDate2;
    View layout1;
    TextView tvValue1;
    TextView tvDate1;
    View layout0;
    TextView tvValue0;
    TextView tvDate0;

    /**
     * Index i in each array refers to row i of the layout. init fills these arrays so that
     * setTitle can address rows by list index.
     */
    View[] layouts = new View[5];
    TextView[] tvDates = new TextView[5];
    TextView[] tvValues = new TextView[5];

    private static final int MAX = 5;

    /**
     * The chart must receive the list before setTitle runs, because setTitle reads the maxIndex
     * that setChartData computes.
     */
    public void setPUBGData(List<ChartData> list) {
        if (list == null || list.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        chart.setChartData(list);
        setTitle(list);
    }

    private void setTitle(final List<ChartData> list) {
        // Every row starts hidden, so rows for null items and for indexes past the list's end stay
        // hidden.
        layout0.setVisibility(GONE);
        layout1.setVisibility(GONE);
        layout2.setVisibility(GONE);
        layout3.setVisibility(GONE);
        layout4.setVisibility(GONE);
        int index = 0;
        for (index = 0; index < list.size() && index < MAX; index++) {
            if (list.get(index) == null) {
                continue;
            }
            layouts[index].setVisibility(VISIBLE);
            tvDates[index].setText(list.get(index).getDescription());
            tvValues[index].setTextColor(Color.WHITE);
            // The int cast truncates, so 7.9 shows as 7 and -2.5 shows as -2.
            tvValues[index].setText(String.valueOf((int) list.get(index).getValue()));
        }
        // maxIndex is set only from a loop index below MAX, so it always fits the five-element
        // arrays.
        if (chart.getMaxIndex() >= 0) {
            tvValues[chart.getMaxIndex()].setTextColor(getResources().getColor(R.color.color_0));
        }
    }

    public PUBGChartExt(Context context) {
        super(context);
        init();
    }

    public PUBGChartExt(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PUBGChartExt(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PUBGChartExt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by every constructor: inflates the layout, then gathers the five rows into the arrays
     * that setTitle indexes.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_chart_pubg_ext, this, true);
        tvValue4 = (TextView)findViewById(R.id.tvValue4);
        tvDate4 = (TextView)findViewById(R.id.tvDate4);
        layout4 = findViewById(R.id.layout4);
        tvValue3 = (TextView)findViewById(R.id.tvValue3);
        tvDate3 = (TextView)findViewById(R.id.tvDate3);
        layout3 = findViewById(R.id.layout3);
        tvValue2 = (TextView)findViewById(R.id.tvValue2);
        tvDate2 = (TextView)findViewById(R.id.tvDate2);
        layout2 = findViewById(R.id.layout2);
        tvValue1 = (TextView)findViewById(R.id.tvValue1);
        tvDate1 = (TextView)findViewById(R.id.tvDate1);
        layout1 = findViewById(R.id.layout1);
        tvValue0 = (TextView)findViewById(R.id.tvValue0);
        tvDate0 = (TextView)findViewById(R.id.tvDate0);
        layout0 = findViewById(R.id.layout0);
        chart = (PUBGChart)findViewById(R.id.chart);
        layouts[0] = layout0;
        layouts[1] = layout1;
        layouts[2] = layout2;
        layouts[3] = layout3;
        layouts[4] = layout4;
        tvDates[0] = tvDate0;
        tvDates[1] = tvDate1;
        tvDates[2] = tvDate2;
        tvDates[3] = tvDate3;
        tvDates[4] = tvDate4;
        tvValues[0] = tvValue0;
        tvValues[1] = tvValue1;
        tvValues[2] = tvValue2;
        tvValues[3] = tvValue3;
        tvValues[4] = tvValue4;
    }
}
