/*
 * Waits in the background until the application's location manager reports a location. Meanwhile
 * the update interval is set to 2 seconds and a wait dialog is shown. Afterwards the interval goes
 * back to 10 minutes (600000 ms), the check-in handler gets code 2 (or 1 if there is no location),
 * and the dialog is closed.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;
import android.os.Message;

class LocationWaitTask extends AsyncTask<Object,Object,Object>{
	final Activity_checkIn checkInActivity;     //定义外部类

	LocationWaitTask(Activity_checkIn checkInActivity) {
		this.checkInActivity = checkInActivity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		// Polls isLocal() continuously; this loop is left only when it returns true.
		while (true) {
			boolean isL = checkInActivity.myApplication.locationManager.isLocal();
			if (isL) {
				break;
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		
		// Code 2 makes CheckInHandler save the check-in; code 1 reports failure.
		Message msg = new Message();
		//判断是否已经得到坐标
		if (checkInActivity.myApplication.locationManager.isLocal()) {
			msg.what = 2;
		} else {
			msg.what = 1;
		}
		//位置信息获取完成以后设置更新频率为10分钟;
		checkInActivity.getLocation(10 * 60 * 1000);
		checkInActivity.handler.sendMessage(msg);

        checkInActivity.dismissMyDialog(8620);
	}
	
	@Override
	protected void onPreExecute() {
		//设置更新频率为2000毫秒
		checkInActivity.getLocation(2 * 1000);

		// The task passes itself to the dialog it shows.
		checkInActivity.showMyDialog(8620,LocationWaitTask.this);
	}

}
