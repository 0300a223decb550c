/*
 * Base ListView adapter that backs its rows with an ArrayList and leaves row creation and binding
 * to subclasses. getView reuses a recycled row or asks createItemView for one. It then passes the
 * row's tag, which is the holder the subclass stored, to bindItemView together with the item.
 */
package com.vellevel.appstore.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 基类ListAdapter
 * 用于简化ListView配置模版代码
 */
public abstract class BaseListAdapter<T extends ArrayList> extends BaseAdapter {

    protected Context        context;
    protected ListView       listView;
    protected LayoutInflater inflater;
    private   T              items;

    public BaseListAdapter(Context context, ListView listView, T items) {
        this.context = context;
        this.listView = listView;
        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or beyond the size gives null instead of throwing, and bindItemView
        // receives that null.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup convertGroup) {
        Object item = getItem(position);

        View view = convertView;
        if (view == null) {
            view = createItemView();
        }
        // The tag is whatever createItemView set; a subclass that never calls setTag gets null
        // here.
        Object viewHolder = view.getTag();

        bindItemView(viewHolder, item, position, convertGroup);

        return view;
    }


    /**
     * 数据绑定
     *
     * @param viewRoot    itemView的Tag
     * @param data        item数据源
     * @param position    item位置
     * @param convertView 父容器
     */
    protected abstract void bindItemView(Object viewRoot, Object data, int position, ViewGroup convertView);

    /**
     * 创建itemView
     */
    protected abstract View createItemView();

}
