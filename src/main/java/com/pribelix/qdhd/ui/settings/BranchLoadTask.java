/*
 * Loads the branch list for one company database off the UI thread while dialog 8620 shows, then
 * posts message 6 so SettingsHandler reads the result from AppDataHolder and fills the branch
 * spinner.
 */
package com.pribelix.qdhd.ui.settings;

import android.os.AsyncTask;

import com.pribelix.qdhd.service.CompanyService;

public class BranchLoadTask extends AsyncTask<Object, Object, Object> {
	final ActivitySettings activity;
	
	public BranchLoadTask(ActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.clearSettings(5);
		activity.showMyDialog(8620, this);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// params[0] is the db name that SettingsHandler takes from the message 5 bundle, so it
		// must not be null.
		String dbName = params[0].toString();
		new CompanyService(activity.myApplication).getBranchList(activity, dbName);
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		activity.handler
				.sendEmptyMessage(6);
		// cancel dialog
		activity.dismissMyDialog(8620);
	}

}
