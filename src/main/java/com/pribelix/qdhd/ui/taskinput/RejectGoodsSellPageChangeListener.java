/*
 * Keeps the two tab buttons of the reject-goods sell screen in step with its pager. The selected
 * page's button gets the highlight drawable and the other button gets the normal one. Scroll
 * callbacks are ignored, and pages other than 0 and 1 change nothing.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.support.v4.view.ViewPager;

import com.pribelix.qdhd.R;

/**
 * ViewPager切换事件
 */
class RejectGoodsSellPageChangeListener implements ViewPager.OnPageChangeListener {
	final Activity_rejectgoods_sell activity;
	RejectGoodsSellPageChangeListener(Activity_rejectgoods_sell context) {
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
			activity.tab1Button.setBackgroundResource(R.drawable.list_tab_highlight_);
			// Points the pager at the page it has just selected, so the pager and the tabs stay on
			// the same item.
			activity.pager.setCurrentItem(0,true);
			activity.tab2Button.setBackgroundResource(R.drawable.list_tab_normal_);
			break;
		case 1:
			activity.tab2Button.setBackgroundResource(R.drawable.list_tab_highlight_);
			activity.pager.setCurrentItem(1,true);
			activity.tab1Button.setBackgroundResource(R.drawable.list_tab_normal_);
			break;
		default:
			break;
		}
		
	}

}
