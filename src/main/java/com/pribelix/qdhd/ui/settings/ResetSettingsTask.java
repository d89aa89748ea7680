/*
 * Applies the settings in the background behind dialog 0 and can also clear shared preferences and
 * a sync table. It then shows a short success toast or a long failure toast and exits the activity
 * with result 0.
 */
package com.pribelix.qdhd.ui.settings;

import android.os.AsyncTask;

import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.SyncDbWriter;

class ResetSettingsTask extends AsyncTask<Object, Object, Object> {
	final ActivitySettings activity;

	ResetSettingsTask(ActivitySettings activity) {
		this.activity = activity;
	}

	boolean clearData = false;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showDialog(0);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Boolean.valueOf reads only a case-insensitive "true" as true; any other text leaves
		// clearing off.
		this.clearData = Boolean.valueOf(params[0].toString());
		String error = activity.applySettings();
		if (clearData) {
			activity.clearSharedPreferences();
			new SyncDbWriter(activity.myApplication).cleanTable();
		}
		return error;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.dismissDialog(0);
		// applySettings returns null on success and an error value otherwise.
		if (result == null) {
			ToastUtil.showToasShort(activity, 2131165484);
		} else {
			ToastUtil.showToastLong(activity, 2131165485);
		}
		activity.setResult(0);
		activity.exit();
	}

}
