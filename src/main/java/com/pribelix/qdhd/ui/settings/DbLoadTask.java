/*
 * Builds the web service root URL from the address and directory boxes and stores it globally. It
 * then fetches the company database list in the background behind dialog 8620. Afterwards it posts
 * message 2 so SettingsHandler fills the db spinner.
 */
package com.pribelix.qdhd.ui.settings;

import android.os.AsyncTask;
import android.os.Message;

import com.pribelix.qdhd.service.CompanyService;

public class DbLoadTask extends AsyncTask<Object, Object, Object> {
	final ActivitySettings activity;

	public DbLoadTask(ActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.clearSettings(1);
		activity.showMyDialog(8620, this);
	}

	@Override
	protected Object doInBackground(Object... params) {
		String ip = activity.wsAddressBox.getText().toString();
		String path = activity.serviceDirBox.getText().toString();
		Message msg = new Message();
		// Message -1 makes SettingsHandler show the string resource in arg1 as a short toast.
		if (ip == null) {
			msg.what = -1;
			msg.arg1 = 2131165465;
			activity.handler.sendMessage(msg);
		} else {
			String wsRoot = "http://" + ip + "/" + path;
			activity.myApplication.getStaticGlobalInfoInstance().setWsAddressRoot(wsRoot);
			new CompanyService(activity.myApplication).getZtDbList(activity);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// Message 2 is posted on both paths; the handler checks AppDataHolder for errors itself.
		activity.handler
				.sendEmptyMessage(2);
		// cancel dialog
		activity.dismissMyDialog(8620);
	}

}
