/*
 * Keeps the detail and summary tab buttons of Activity_sellDetail matched to the pager. Selecting
 * page 0 or page 1 gives the selected tab's button one background and the other button a second
 * one, and moves the pager to that page with animation. Other indexes and scroll callbacks do
 * nothing.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.support.v4.view.ViewPager;

class SellDetailPageListener implements ViewPager.OnPageChangeListener {
	final Activity_sellDetail activity;
	
	SellDetailPageListener(Activity_sellDetail activity){
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int index) {
		switch (index) {
		case 0:
			activity.detailTabButton.setBackgroundResource(2130837831);
			activity.pager.setCurrentItem(0, true);
			activity.summaryTabButton.setBackgroundResource(2130837908);
			break;
		case 1:
			activity.summaryTabButton.setBackgroundResource(2130837831);
			activity.pager.setCurrentItem(1, true);
			activity.detailTabButton.setBackgroundResource(2130837908);
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
}
