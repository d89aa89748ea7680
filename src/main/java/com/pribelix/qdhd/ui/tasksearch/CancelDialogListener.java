/*
 * Dialog button listener that only dismisses the dialog it is attached to; it never touches the
 * draft activity it holds.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final Activity_selectDraft owner;

    CancelDialogListener(Activity_selectDraft owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
