/*
 * Chart marker that shows the highlighted entry's attached data as its label, keeping the old
 * label when the entry has none, and is drawn centred on the point horizontally and shifted down
 * by its own height.
 */
package com.vellevel.appstore.moment.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;
import com.vellevel.appstore.R;

public class GameMarkerView extends MarkerView {

    private TextView tagView;

    public GameMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tagView = findViewById(R.id.tv_tag);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (e.getData() != null) {
            tagView.setText(String.valueOf(e.getData()));
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), getHeight());
    }
}
