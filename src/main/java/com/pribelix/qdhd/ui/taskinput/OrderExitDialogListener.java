/*
 * Handles a dialog's buttons for Activity_TaskInputOrderDetail. The positive button finishes the
 * activity, the negative one does nothing here, and the neutral one only dismisses the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class OrderExitDialogListener implements DialogInterface.OnClickListener {
    final Activity_TaskInputOrderDetail activity;

    OrderExitDialogListener(Activity_TaskInputOrderDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Yes button clicked
                activity.finish();

                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // No button clicked
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                dialog.dismiss();

                break;
            // Any other button code is ignored.
            default:
                break;
        }
    }
}
