/*
 * Serves a fixed list of prebuilt page views to a ViewPager in list order. A view is added on
 * instantiate and removed on destroy. The page key is the view itself, which is why
 * isViewFromObject compares by identity.
 */
package com.pribelix.qdhd.ui.taskinput;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 单据分页的适配器：每一页是一个已经创建好的View，按传入的顺序显示
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	/**
	 * 取得第index页的View
	 */
	public View getView(int index) {
		return views.get(index);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = views.get(position);
		// A view that is still attached is not added again, because adding a view that already has
		// a parent throws.
		if (view.getParent() == null) {
			((ViewPager) container).addView(view, 0);
		}
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
