/*
 * Shows game tags as text labels. On tap it opens the more-games screen for that tag name, passing
 * a fixed page source and the current sourceType.
 */
package com.vellevel.appstore.discover.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vellevel.appstore.R;
import com.vellevel.appstore.discover.bean.GameTag;
import com.vellevel.appstore.utils.Navigator;

import java.util.List;

public class DiscoverLabelAdapter extends BaseQuickAdapter<GameTag, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Defaults to 1. setSourceType affects only later taps; screens already opened keep the value
     * they received.
     */
    private int sourceType = 1;


    public DiscoverLabelAdapter(@Nullable List<GameTag> data) {
        super(R.layout.discover_lable_item, data);
        setOnItemClickListener(this);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameTag item) {
        bindLabel(helper, item);
    }

    protected void bindLabel(BaseViewHolder helper, GameTag item) {
        helper.setText(R.id.tv_label, item.getName());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the adapter's data by raw position with no header offset, so this expects no
        // header views to be added.
        GameTag item = (GameTag) adapter.getData().get(position);
        Navigator.openDiscoverMoreGames(view.getContext(), item.getName(), "发现屏", sourceType);
    }
}
