/*
 * Handles the save prompt: the neutral button closes the dialog, and the positive button calls
 * table.saveData(true).
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class SaveDataClickListener implements DialogInterface.OnClickListener {
    final Activity_checkTable table;

    SaveDataClickListener(Activity_checkTable activity_checkTable) {
        table = activity_checkTable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Any other button, such as negative, matches no case and leaves the dialog open.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                table.saveData(true);
                break;
        }
    }
}
