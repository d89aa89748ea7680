/*
 * Refreshes local base data behind the activity's shared progress dialog. doInBackground takes the
 * last update date from its first argument and runs a ResourceDownloader, which reports back
 * through setCount. It then clears the config files for that date and returns the downloader's
 * updateTime. On a non-null result, onPostExecute stores the formatted time and the current user
 * in the global info and writes the config. It then makes the dialog cancelable, sends the task
 * input and task search broadcasts, and posts message 5 to the handler.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.file.ConfigFileCleaner;
import com.pribelix.qdhd.config.BaseDataUpdater;
import com.pribelix.qdhd.config.ConfigManager;
import com.pribelix.qdhd.config.ResourceDownloader;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.util.DateUtil;
import com.pribelix.qdhd.util.StringUtil;

import java.util.HashMap;

public class UpdateDataTask extends AsyncTask<Object, Object, Object> implements
		BaseDataUpdater.CountListener {

	HashMap<String, String> loadedMap;
	final Activity_editGoods activity;

	/**
	 * Progress shown in the dialog; it moves by 3 per update whatever values were published.
	 */
	int progress;
	String[] messages;

	public UpdateDataTask(Activity_editGoods activity) {
		this.activity = activity;
	}

	/**
	 * Picks the updating, success or fail string for a null, true or false status, then fills in
	 * the time with String.format; a blank time yields an empty string for any status.
	 */
	private String getResultMessage(Boolean i, String time) {
		String resultMessage = "";
		if (i != null) {
			if (i) {
				resultMessage = activity.getResources().getString(
						R.string.updateSuccess);
			}
			if (!i) {
				resultMessage = activity.getResources().getString(
						R.string.updateFail);
			}
		} else {
			resultMessage = activity.getResources()
					.getString(R.string.updating);
		}
		if (!StringUtil.toTrim(time).equals("")) {
			return String.format(resultMessage, time);
		} else {
			return "";
		}

	}

	@Override
	protected Object doInBackground(Object... listDate) {
		publishProgress(0);
		messages = activity.getResources().getStringArray(R.array.infoens);
		System.currentTimeMillis();
		// The first argument must be non-null, because toString is called on it.
		String lastUpdatedTypeDate = listDate[0].toString();

		publishProgress(0);
		String[] infoMessages = activity.getResources().getStringArray(
				R.array.infoens);

		publishProgress(0);

		ResourceDownloader downloadServerResource = new ResourceDownloader(activity.myApplication, lastUpdatedTypeDate,
				this, infoMessages, true);
		downloadServerResource.delete();
		new ConfigFileCleaner().deleteFile(lastUpdatedTypeDate);
		
		return downloadServerResource.updateTime;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result != null) {

			DateUtil tempDateUtil = new DateUtil();
			String formatedDate = result.toString();
			// A blank result is stored as is; otherwise its yyyyMMddHHmmss text is rewritten as
			// yyyy-MM-dd HH:mm:ss.
			if (!StringUtil.toTrim(result.toString()).equals("")) {
				formatedDate = tempDateUtil.fmtDate(result.toString(),
						"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
			}

			activity.myApplication.getStaticGlobalInfo().getSystemUpdateDate();
			activity.myApplication.getStaticGlobalInfo().setSystemUpdateDate(formatedDate);
			activity.myApplication.getStaticGlobalInfo().setudateOwerID(
					activity.myApplication.getStaticUserInfo().getEtypeId());
			activity.myApplication.getStaticGlobalInfo().setIsForceUp(false);
			ConfigManager configManager=new ConfigManager(activity.myApplication);
			configManager.writeXml(0);
			publishProgress(R.string.datainit, 100);
			activity.progressDialog.setCancelable(true);
			activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
			activity.sendBroadcast(new Intent(
					ReceiverManager.ACTION_TASK_SEARCH));
			activity.handler.sendEmptyMessage(5);
		}
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// progressDialog must already exist on the activity, since this task only reconfigures and
		// shows it.
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.progressDialog.setTitle("正在更新");
		activity.progressDialog.setMessage("开始更新本地数据");
		
		loadedMap = new HashMap<String, String>();
		activity.progressDialog.show();
		activity.progressDialog.setProgress(0);

	}

	@Override
	protected void onProgressUpdate(Object... listDate) {
		super.onProgressUpdate(listDate);

		// 每次进度加3, 最多停在95
		progress = progress + 3 >= 100 ? 95 : progress + 3;

		 // Starting from 0, the value set here runs 3, 6, ..., 96, 99. Then 102 is capped to 95,
		 // followed by 98 and back to 95, so the bar keeps alternating between 95 and 98.
		 activity.progressDialog.setProgress(progress);
	}

	public void setCount(Object[] listDate) {
		// Only reports with a non-empty message are republished, as six values: entries 0 and 1,
		// the message, the status, the time and entry 4.
		if (!getResultMessage((Boolean) listDate[3], (String) listDate[2])
				.equals("")) {
			publishProgress(listDate[0], listDate[1],
					getResultMessage((Boolean) listDate[3],
							(String) listDate[2]),
					(Boolean) listDate[3], (String) listDate[2],
					(String) listDate[4]);
		}
	}

}
