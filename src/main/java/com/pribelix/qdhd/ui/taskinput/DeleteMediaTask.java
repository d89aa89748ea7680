/*
 * Deletes one history media record off the UI thread. onPreExecute shows dialog 8620, and
 * doInBackground removes the record through the DAO and then from the activity's mediaList.
 * onPostExecute refreshes the list adapter only on success and always dismisses the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;

class DeleteMediaTask extends AsyncTask<Object, Object, Object> {
	final Activity_historyBill activity;
	private int position = -1;

	DeleteMediaTask(Activity_historyBill activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		position = (Integer) params[0];
		// A negative or out-of-range position falls through to null, so onPostExecute skips the
		// refresh.
		if (position >= 0 && activity.mediaList != null
				&& position < activity.mediaList.size()) {
			MediaDataEntity mediaDataEntity = activity.mediaList.get(position);
			boolean resultBoolean = activity.mediaDao
					.deleteMediaData(mediaDataEntity);
			if (resultBoolean) {
				activity.mediaList.remove(position);
				return resultBoolean;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			activity.historyAdapter.notifyDataSetChanged();
		}
		activity.dismissMyDialog(8620);
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620, this);
	}

}
