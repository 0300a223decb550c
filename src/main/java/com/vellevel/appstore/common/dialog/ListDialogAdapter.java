/*
 * Shows a list of strings in a dialog, one item_list_dialog row each, with the tick image shown
 * only on the row whose layout position equals the stored selected position. ListDialogBuilder
 * sets that position and redraws the adapter after a tap, so the tick follows the user's choice.
 */
package com.vellevel.appstore.common.dialog;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vellevel.appstore.R;

import java.util.List;

public class ListDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    private List<String> items = null;
    /**
     * Starts at 0, so a fresh adapter ticks the first row until setSelectedPosition is called.
     */
    private int selectedPosition = 0;


    public ListDialogAdapter(@Nullable List<String> data) {
        super(R.layout.item_list_dialog, data);
        this.items = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindItem(helper, item);
    }

    /**
     * Stores the index only; rows already drawn keep their old tick until the adapter is
     * refreshed.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    protected void bindItem(BaseViewHolder helper, String item) {

        TextView tvName = helper.getView(R.id.tvName);
        ImageView ivSelect = helper.getView(R.id.ivSelect);

        // Layout position is compared with selectedPosition, so the tick depends on where the row
        // sits on screen, not on the string it holds.
        int position = helper.getLayoutPosition();

        if (selectedPosition == position) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }

        tvName.setText(item);
    }


    public interface OnItemSelectListener{
        void onItemSelected(BaseQuickAdapter adapter, String item, int position);
    }
}
