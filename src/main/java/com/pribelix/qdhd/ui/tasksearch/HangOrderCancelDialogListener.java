/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored activity is
 * never read.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.DialogInterface;

class HangOrderCancelDialogListener implements DialogInterface.OnClickListener {


    final Activity_selectHangOrder activity;

    HangOrderCancelDialogListener(Activity_selectHangOrder pParent){
        activity = pParent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
