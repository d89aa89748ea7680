/*
 * Closes the check activity's popup window on click; popupWindow must already be created when the
 * button is pressed.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;

/**
 * 关闭弹窗
 */
class CloseDialogClickListener implements View.OnClickListener {
    final Activity_selectCheck activity;

    CloseDialogClickListener(Activity_selectCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
