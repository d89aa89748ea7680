/*
 * Runs the owner's setData when mode is 0, or saveData for any other mode, on the UI thread in
 * onPostExecute, between showing and dismissing dialog -3. The background step only parses the
 * mode from the first argument's text.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

class SetOrSaveDataTask extends AsyncTask<Object, Object, Object> {
	final Activity_sellDetail owner;
	int mode = 0;

	SetOrSaveDataTask(Activity_sellDetail owner) {
		super();
		this.owner = owner;
	}
	@Override
	protected Object doInBackground(Object... arg0) {
	    mode=Integer.parseInt(arg0[0].toString());
		return null;
	}
	@Override
	protected void onPostExecute(Object result) {
		if(mode==0){
			owner.setData();
		}else{
			owner.saveData();
		}
		owner.dismissMyDialog(-3);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		owner.showMyDialog(-3);
	}
}
