/*
 * Keeps the two tab buttons in step with the view pager. The selected page's button gets the
 * pressed background and the other button gets the normal one.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.support.v4.view.ViewPager;

import com.pribelix.qdhd.R;

class OrderPageChangeListener implements ViewPager.OnPageChangeListener {
    final Activity_TaskInputOrderDetail activity;

    OrderPageChangeListener(Activity_TaskInputOrderDetail activity) {
        this.activity = activity;
    }

    /**
     * Scroll state and scroll offset changes are not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                activity.tab1Button.setBackgroundResource(R.drawable.tab_bg_press);
                // The pager is set to the same position it reports, with smooth scrolling.
                activity.viewPager.setCurrentItem(0, true);
                activity.tab2Button.setBackgroundResource(R.drawable.tab_bg_normal);

                break;
            case 1:
                activity.tab2Button.setBackgroundResource(R.drawable.tab_bg_press);
                activity.viewPager.setCurrentItem(1, true);
                activity.tab1Button.setBackgroundResource(R.drawable.tab_bg_normal);

                break;

            // Pages past 1 leave both buttons unchanged.
            default:
                break;
        }

    }

}
