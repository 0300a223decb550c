package com.vellevel.appstore.recommend.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.vellevel.appstore.recommend.adapter.HotCommentsAdapter;
import com.vellevel.appstore.recommend.bean.HotCommentsBean;

import java.util.ArrayList;

/**
 * Vertical list of the hot comment games inside a today recommend card, one
 * HotCommentsAdapter row per game. It does not scroll by itself; the outer list scrolls.
 */
public class RecommendPicRecView extends RecyclerView {
    private HotCommentsAdapter adapter;

    public RecommendPicRecView(Context context) {
        this(context, null);
    }

    public RecommendPicRecView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendPicRecView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setNestedScrollingEnabled(false);
        adapter = new HotCommentsAdapter();
        setAdapter(adapter);
    }

    /**
     * Replaces the shown games with the given list.
     */
    public void setDataSetChanged(ArrayList<HotCommentsBean> list) {
        adapter.setNewData(list);
    }
}
