/*
 * Confirms deleting one print setting. It removes the entry at the saved position from
 * printSettings, copies the remaining list into the adapter so the list redraws, and closes the
 * dialog. The position must still be in range when the button is pressed.
 */
package com.pribelix.qdhd.ui.settings;

import android.content.DialogInterface;

class PrintSettingDeleteListener implements DialogInterface.OnClickListener {
    final ActivityPrintSettings activity;
    private final int position;

    PrintSettingDeleteListener(ActivityPrintSettings a, int p) {
        activity = a;
        position = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.printSettings.removeElementAt(position);
        activity.settingsAdapter.setData(activity.printSettings);
        dialog.dismiss();
    }
}
