/*
 * Supplies a list widget with one text row per CityAndProvinceBean, showing each bean's name. Rows
 * are inflated once and then recycled through a holder kept in the view's tag.
 */
package com.vellevel.appstore.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellevel.appstore.R;
import com.vellevel.appstore.me.bean.CityAndProvinceBean;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
	private Context context;
	private List<CityAndProvinceBean> cities;
	
	public CityListAdapter(Context context, List<CityAndProvinceBean> cities) {
		super();
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities != null ? cities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the list is null or the position is past its end.
		// For example, position 5 on a 5-element list gives null.
		return (cities != null && cities.size() > position) ? cities
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in the tag, so findViewById runs only on first
		// inflation. Inflating with a null root means the XML root's layout params are not
		// applied.
		ViewHolder2 viewCache = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_something_item, null);
			viewCache = new ViewHolder2();
			viewCache.contentView = (TextView) convertView
					.findViewById(R.id.select_item_content);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewHolder2) convertView.getTag();
		}
		viewCache.contentView.setText(cities.get(position).getName());
		return convertView;
	}

	private class ViewHolder2{
		TextView contentView;
	}
}
