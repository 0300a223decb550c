/*
 * Binds PermissionEntity items into item_permissions rows with a title and content text, and
 * registers the adapter itself as the row click listener.
 */
package com.vellevel.appstore.games.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.entity.PermissionEntity;

import java.util.List;

public class GamePermissionsAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemClickListener {
    public GamePermissionsAdapter(List data) {
        super(R.layout.item_permissions, data);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPermission(helper, (PermissionEntity) item);
    }

    protected void bindPermission(BaseViewHolder helper, PermissionEntity item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
