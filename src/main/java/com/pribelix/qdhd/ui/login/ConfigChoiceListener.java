/*
 * Always dismisses the dialog first, then picks a path by the pressed button. Positive copies the
 * config's version into the global info as the system version and calls setimagepath. Neutral sets
 * the loading message, shows the progress dialog and starts InitDataTask with goOn true, so
 * setimagepath runs there after a successful reload. Any other button only closes the dialog.
 */
package com.pribelix.qdhd.ui.login;

import android.content.DialogInterface;

import com.pribelix.qdhd.R;

/**
 * The keep-settings dialog shown when the saved settings come from another version: "保留"
 * (positive) keeps them, takes the new version and goes on; "不保留" (neutral) imports the raw
 * config again (InitDataTask), which replaces them.
 */
class ConfigChoiceListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	ConfigChoiceListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.myApplication.getStaticGlobalInfo().setSystemVersion(
					activity.myApplication.config.getVersions());
			// setimagepath writes the settings back, with the new version.
			activity.setimagepath();
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			activity.message = activity.getString(R.string.loading_config_data);
			// 2: LoginActivity.DIALOG_PROGRESS
			activity.showDialog(2);
			new InitDataTask(activity).execute(activity.myApplication, true);
			break;
		default:
			break;
		}
	}
}
