/*
 * Reloads Activity_historyBill's media list from the DAO for the current search condition in the
 * background. It then refreshes the adapter and closes dialog 8620.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;

import java.util.ArrayList;

class LoadBillMediaTask extends AsyncTask<Object, Object, Object> {
	final Activity_historyBill activity;

	LoadBillMediaTask(Activity_historyBill activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		activity.mediaList = activity.mediaDao
				.selectMediaDataList(activity.searchCondition);
		// A null result becomes an empty list, so the adapter count and the paging call below have
		// a list to read.
		if (activity.mediaList == null) {
			activity.mediaList = new ArrayList<MediaDataEntity>();
		}
		// Paging starts at 0 and spans the whole list size.
		activity.loadNextPageData(0, activity.mediaList.size());
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The adapter may not exist yet when loading finishes, so the refresh is skipped in that
		// case.
		if (activity.historyAdapter != null) {
			activity.historyAdapter.notifyDataSetChanged();
		}
		activity.dismissMyDialog(8620);
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620, this);
	}
}
