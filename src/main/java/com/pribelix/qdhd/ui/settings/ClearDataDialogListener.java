/*
 * Handles the clear-data confirmation dialog. The neutral button only dismisses it. The positive
 * button clears shared preferences, blanks the stored system update date and starts
 * ResetSettingsTask with true. Other buttons do nothing.
 */
package com.pribelix.qdhd.ui.settings;

import android.content.DialogInterface;

class ClearDataDialogListener implements DialogInterface.OnClickListener {
    final ActivitySettings activity;

    ClearDataDialogListener(ActivitySettings a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface arg0, int which) {
        switch (which) {
        case DialogInterface.BUTTON_NEUTRAL:
            arg0.dismiss();
            break;
        case DialogInterface.BUTTON_POSITIVE:
            activity.clearSharedPreferences();
            activity.myApplication.getStaticGlobalInfoInstance()
                    .setSystemUpdateDate("");
            new ResetSettingsTask(activity).execute(true);
            break;
        }
    }
}
