/*
 * Keeps the two tab buttons in step with the ViewPager. When page 0 or 1 is selected, the selected
 * tab gets one background drawable and the other tab gets the second, while the pager is set to
 * that page with smooth scrolling.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements
		ViewPager.OnPageChangeListener {
	final Activity_checkTable table;

	TabPageChangeListener(Activity_checkTable activity_checkTable) {
		table = activity_checkTable;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pages other than 0 and 1 match no case, so the tab backgrounds stay unchanged.
		switch (position) {
		case 0:
			table.firstTabButton.setBackgroundResource(2130837831);
			table.viewPager.setCurrentItem(0, true);
			table.secondTabButton.setBackgroundResource(2130837908);
			break;
		case 1:
			table.secondTabButton
					.setBackgroundResource(2130837831);
			table.viewPager.setCurrentItem(1, true);
			table.firstTabButton.setBackgroundResource(2130837908);
			break;
		}
	}
}
