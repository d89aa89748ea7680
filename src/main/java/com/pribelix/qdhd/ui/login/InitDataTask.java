/*
 * Runs xmlToAndroid on a background thread. Back on the UI thread it closes dialog 2 and branches
 * on result[0]: the string "true" means success, and anything else puts result[1] into the alert
 * dialog. On success, ConfigManager.init(0) reloads the config and the company and login name
 * fields are filled from it. setimagepath then runs only when goOn was set, and setPwd always
 * runs.
 */
package com.pribelix.qdhd.ui.login;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.pribelix.qdhd.config.ConfigManager;

/**
 * Copies the raw config into the files folder (LoginActivity.xmlToAndroid) behind the progress
 * dialog, then reads it back. params: {MyApplication, Boolean goOn}; with goOn the start goes on
 * (image folder, settings written). A failed copy shows its message in the alert dialog.
 */
class InitDataTask extends AsyncTask<Object, Object, String[]> {
	final LoginActivity activity;
	private boolean goOn = false;

	InitDataTask(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String[] doInBackground(Object... params) {
		// goOn is set here and read in onPostExecute; a missing or non-Boolean second param leaves
		// it false, e.g. execute(app) alone.
		goOn = params.length > 1 && Boolean.TRUE.equals(params[1]);
		return activity.xmlToAndroid(activity.configFileIds, activity.rawResIds);
	}

	@Override
	protected void onPostExecute(String[] result) {
		// 2: LoginActivity.DIALOG_PROGRESS
		activity.dismissMyDialog(2);
		activity.message = "";
		if ("true".equals(result[0])) {
			ConfigManager cm = new ConfigManager(activity.myApplication);
			cm.init(0);
			activity.companyView.setText(activity.myApplication.getStaticGlobalInfo()
					.getCurrentCompanyZt());
			activity.userNameView.setText(activity.myApplication.getStaticGlobalInfo()
					.getCurrentUserLoignName());
			if (goOn) {
				activity.setimagepath();
			}
			activity.setPwd();
		} else {
			activity.message = result[1];
			activity.buttonId = DialogInterface.BUTTON_POSITIVE;
			// 1: LoginActivity.DIALOG_ALERT
			activity.showDialog(1);
		}
	}
}
