/*
 * Builds a MaterialDialog whose custom view is a RecyclerView list of strings. The setters collect
 * the items, the first selection, a title and a listener, and buildListView must run after them
 * and before show, because it reads them once to build the adapter. show keeps the created dialog
 * so that a later row tap can dismiss it and pass the chosen item to the listener.
 */
package com.vellevel.appstore.common.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evmebex.android.lib.base.WrapContentLinearLayoutManager;
import com.vellevel.appstore.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialogBuilder extends MaterialDialog.Builder {

    private Context context = null;
    private ListDialogAdapter adapter = null;
    private List<String> items = null;
    private int selectedIndex = 0;
    private String content = "";

    private MaterialDialog dialog;

    private ListDialogAdapter.OnItemSelectListener selectListener;

    public ListDialogBuilder(Context context) {
        super(context);
        this.context = context;
        items = new ArrayList<>();
    }

    public ListDialogBuilder setSelectedIndex(int selectIndex) {
        this.selectedIndex = selectIndex;
        return this;
    }

    public ListDialogBuilder setSelectListener(ListDialogAdapter.OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    public ListDialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public ListDialogBuilder setItems(List<String> items) {
        this.items = items;
        return this;
    }

    @Override
    public MaterialDialog show() {
        // The saved dialog is what the click handler dismisses; before show it is null, and a tap
        // only moves the tick.
        this.dialog = super.show();
        return this.dialog;
    }

    public ListDialogBuilder buildListView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_dialog, null);
        RecyclerView rvListItem = view.findViewById(R.id.rvListItem);
        adapter = new ListDialogAdapter(items);
        adapter.setSelectedPosition(selectedIndex);
        rvListItem.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvListItem.setAdapter(adapter);

        // A tap moves the tick and redraws every row at once. Dismissal and the callback are
        // posted to the list's message queue, so they run after the current click finishes.
        // Without a listener the dialog stays open.
        adapter.setOnItemClickListener((adapter, view1, position) -> {

            String item = (String) adapter.getData().get(position);

            selectedIndex = position;
            this.adapter.setSelectedPosition(position);
            this.adapter.notifyDataSetChanged();

            rvListItem.post(() -> {
                if (selectListener != null && dialog != null) {
                    dialog.dismiss();
                    selectListener.onItemSelected(adapter, item, position);
                }
            });
        });

        customView(view, false);

        // The default empty content leaves the dialog without a title.
        if (!TextUtils.isEmpty(content)) {
            title((CharSequence) content);
        }

        // autoDismiss(false) stops the dialog closing on its own, so closing happens only through
        // the posted dismiss or through cancelling.
        cancelable(true).autoDismiss(false);

        return this;
    }
}
