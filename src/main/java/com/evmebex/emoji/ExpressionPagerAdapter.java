/*
 * Serves a list of prebuilt views as ViewPager pages, adding and removing the list's view at each
 * position.
 */
package com.evmebex.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包ViewPager的适配器
 *
 */
public class ExpressionPagerAdapter extends PagerAdapter{
	private List<View> pageViews = new ArrayList<View>();

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's view is its own key, so identity comparison matches it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	// 移除当前位置的页面
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}
}
