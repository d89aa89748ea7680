/*
 * Loads the login users for a db name and branch id off the UI thread behind dialog 8620, then
 * posts message 4 so SettingsHandler fills the user spinner from AppDataHolder.
 */
package com.pribelix.qdhd.ui.settings;

import android.os.AsyncTask;

import com.pribelix.qdhd.service.CompanyService;

public class UserLoadTask extends AsyncTask<Object, Object, Object> {
	final ActivitySettings activity;

	public UserLoadTask(ActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.clearSettings(3);
		activity.showMyDialog(8620, this);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Expects two non-null params in the order db name, branch id, as message 3 in
		// SettingsHandler passes them.
		String dbname = params[0].toString();
		String branchId = params[1].toString();
		new CompanyService(activity.myApplication).getUserList(activity, dbname,
				branchId);

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.handler.sendEmptyMessage(4);
		// cancel dialog
		activity.dismissMyDialog(8620);
	}

}
