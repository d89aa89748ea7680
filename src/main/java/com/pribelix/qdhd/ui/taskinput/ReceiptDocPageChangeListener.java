/*
 * Keeps the two tab buttons of the receipt document in step with the pager. The selected page's
 * button gets the highlight drawable and the other button gets the normal one. Scroll callbacks
 * are ignored, and pages other than 0 and 1 change nothing.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.support.v4.view.ViewPager;

import com.pribelix.qdhd.R;

/**
 * 收款单ViewPager切换事件
 */
class ReceiptDocPageChangeListener implements ViewPager.OnPageChangeListener {
	final Activity_receiptDoc activity;
	ReceiptDocPageChangeListener(Activity_receiptDoc context) {
		activity=context;
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			activity.firstTabButton.setBackgroundResource(R.drawable.list_tab_highlight_);
			// Points the pager at the page it has just selected, so the pager and the tabs stay on
			// the same item.
			activity.pager.setCurrentItem(0,true);
			activity.secondTabButton.setBackgroundResource(R.drawable.list_tab_normal_);
			break;
		case 1:
			activity.secondTabButton.setBackgroundResource(R.drawable.list_tab_highlight_);
			activity.pager.setCurrentItem(1,true);
			activity.firstTabButton.setBackgroundResource(R.drawable.list_tab_normal_);
			break;
		default:
			break;
		}
		
	}

}
