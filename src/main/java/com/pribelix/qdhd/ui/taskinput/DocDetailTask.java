/*
 * Fetches the detail of the activity's selected document in the background. Dialog 8620 is shown
 * before the call and dismissed afterwards or on cancel. getDocDetail is called with 8 for bill
 * types 1 and 4, with 7 for types 2, 3, 5 to 8 and 11, and not at all for other types. Only a
 * finished run, not a cancelled one, sends message 1002 to the activity's handler.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.service.CompanyService;

class DocDetailTask extends AsyncTask<Object, Object, Object> {

	final Activity_WaitForCheck activity;

	DocDetailTask(Activity_WaitForCheck activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		CompanyService companyService = new CompanyService(activity.myApplication);
		switch (activity.selectedDoc.getBillTypeId()) {
		case 1:
		case 4:
			companyService.getDocDetail(activity.myApplication, activity.selectedDoc,
					8);
			break;
		case 2:
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
		case 11:
			companyService.getDocDetail(activity.myApplication, activity.selectedDoc,
					7);
			break;
		default:
			break;
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		activity.dismissMyDialog(8620);
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.dismissMyDialog(8620);
		activity.handler.sendEmptyMessage(1002);
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620,this);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
	}
}
