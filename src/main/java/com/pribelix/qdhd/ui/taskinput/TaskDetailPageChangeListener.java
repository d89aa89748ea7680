/*
 * Keeps the activity's two tab buttons in step with the pager. When page 0 or 1 is selected, the
 * matching button gets one background and the other button gets the second one. Scroll callbacks
 * do nothing, and any other position changes nothing.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class TaskDetailPageChangeListener implements OnPageChangeListener {
    final Activity_TaskInputDetail activity;

    TaskDetailPageChangeListener(Activity_TaskInputDetail taskInputDetail) {
        this.activity = taskInputDetail;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                activity.detailTabButton
                        .setBackgroundResource(2130837831);
                // The pager has just reported this page as selected, so this call targets the page
                // it is already on.
                activity.pager.setCurrentItem(0, true);// pager page jump
                activity.listTabButton
                        .setBackgroundResource(2130837908);
                break;
            case 1:
                activity.listTabButton
                        .setBackgroundResource(2130837831);
                activity.pager.setCurrentItem(1, true);// pager page jump
                activity.detailTabButton
                        .setBackgroundResource(2130837908);
                break;

            default:
                break;
        }
    }
}
