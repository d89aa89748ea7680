/*
 * Button listener for the print settings screen that dismisses the dialog whichever button was
 * pressed.
 */
package com.pribelix.qdhd.ui.settings;

import android.content.DialogInterface;

class PrintDialogDismissListener implements DialogInterface.OnClickListener {
    final ActivityPrintSettings activity;

    PrintDialogDismissListener(ActivityPrintSettings a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
