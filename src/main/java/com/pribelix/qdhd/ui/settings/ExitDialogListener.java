/*
 * Button listener for a settings dialog whose neutral and positive buttons both just dismiss it.
 * Any other button is ignored.
 */
package com.pribelix.qdhd.ui.settings;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final ActivitySettings activity;

    ExitDialogListener(ActivitySettings a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_NEUTRAL:
            dialog.dismiss();
            break;
        case DialogInterface.BUTTON_POSITIVE:
            dialog.dismiss();
            break;
        }
    }
}
