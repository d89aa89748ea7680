/*
 * Keeps the two tab buttons of the goods editor in step with the ViewPager, giving the selected
 * page's tab one background and the other tab the other. Selecting page 1 also pushes the
 * activity's current goodsImages into the image adapter, so newly added pictures appear.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.support.v4.view.ViewPager;

import com.pribelix.qdhd.R;

/**
 * 商品编辑的两页(0 商品信息, 1 商品图片)滑动切换时, 标签按钮跟着切换; 切到图片页时刷新图片.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final Activity_editGoods activity;

	PageChangeListener(Activity_editGoods activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			activity.infoTabButton.setBackgroundResource(R.drawable.bill_title_bg2);
			activity.imageTabButton.setBackgroundResource(R.drawable.bill_title_bg3);
		} else {
			activity.imageTabButton.setBackgroundResource(R.drawable.bill_title_bg2);
			activity.infoTabButton.setBackgroundResource(R.drawable.bill_title_bg3);
			// The image adapter may not exist yet, in which case the refresh is skipped.
			if (activity.imageAdapter != null)
				activity.imageAdapter.setData(activity.goodsImages);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
