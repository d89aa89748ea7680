/*
 * Click handler that only dismisses the check activity's popupWindow, which must exist when
 * clicked.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;

class CloseCheckDialogListener implements View.OnClickListener {
    final Activity_selectCheck activity;

    CloseCheckDialogListener(Activity_selectCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
