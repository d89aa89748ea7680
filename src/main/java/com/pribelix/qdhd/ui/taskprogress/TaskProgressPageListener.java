/*
 * Updates the highlighted tab only when a swipe enters the settling state, using the pager's
 * current item at that moment. The other two callbacks do nothing.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.support.v4.view.ViewPager;

class TaskProgressPageListener implements ViewPager.OnPageChangeListener {

	final Activity_TaskProgress activity;
	
	TaskProgressPageListener(Activity_TaskProgress activity) {
		super();
		this.activity  = activity;
	}
	
	public void onPageScrollStateChanged(int arg0) {
		switch (arg0) {
		case ViewPager.SCROLL_STATE_SETTLING: {
			int currentPageNum = activity.viewPager.getCurrentItem();
			activity.highlightTab(currentPageNum);
		} break;
		default: {
		}
		}
		
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	public void onPageSelected(int arg0) {
		
	}

}
