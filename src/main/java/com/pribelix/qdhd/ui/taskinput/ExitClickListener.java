/*
 * Handles the exit prompt: the neutral button just closes the dialog, and the positive button
 * calls table.exit().
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final Activity_checkTable table;

    ExitClickListener(Activity_checkTable activity_checkTable) {
        table = activity_checkTable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Any other button, such as negative, matches the default case and does nothing.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                table.exit();
                break;

            default:
                break;
        }
    }
}
