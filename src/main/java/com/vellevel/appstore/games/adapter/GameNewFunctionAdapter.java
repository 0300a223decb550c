/*
 * Binds PermissionEntity items into item_new_function rows, setting only their title and content
 * texts; the constructor takes no data, so it is supplied afterwards.
 */
package com.vellevel.appstore.games.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vellevel.appstore.R;
import com.vellevel.appstore.games.entity.PermissionEntity;

public class GameNewFunctionAdapter extends BaseQuickAdapter {
    public GameNewFunctionAdapter() {
        super(R.layout.item_new_function);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindFunction(helper, (PermissionEntity) item);
    }

    protected void bindFunction(BaseViewHolder helper, PermissionEntity item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
    }
}
