/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored activity is
 * never read.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.DialogInterface;

class OrderCancelDialogListener implements DialogInterface.OnClickListener {


    final Activity_selectOrder activity;

    OrderCancelDialogListener(Activity_selectOrder pParent){
        activity = pParent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
