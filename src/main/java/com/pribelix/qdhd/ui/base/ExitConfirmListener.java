package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;

/**
 * Buttons of the activity group's exit dialog: positive closes the dialog and exits the group,
 * neutral only closes the dialog; other buttons do nothing.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	final BaseActivityGroup activityGroup;

	ExitConfirmListener(BaseActivityGroup activityGroup) {
		this.activityGroup = activityGroup;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			activityGroup.exit();
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			dialog.dismiss();
			break;
		}
	}
}
