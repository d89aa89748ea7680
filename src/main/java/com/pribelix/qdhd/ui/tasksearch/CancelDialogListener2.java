/*
 * Dialog button handler for the check screen that only dismisses its dialog; the held activity is
 * not used.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final Activity_selectCheck activity;

    CancelDialogListener2(Activity_selectCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
