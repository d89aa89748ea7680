/*
 * Reloads Activity_historyFile's media list through mediaHelper for the current search entity in
 * the background. It then refreshes the adapter and closes dialog 8620.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;

import java.util.ArrayList;

class LoadFileMediaTask extends AsyncTask<Object, Object, Object> {
	final Activity_historyFile activity;

	LoadFileMediaTask(Activity_historyFile activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		activity.mediaList = activity.mediaHelper
				.selectMediaDataList(activity.searchEntity);
		// A null result becomes an empty list, so the adapter count and the paging call below
		// always have a list.
		if (activity.mediaList == null) {
			activity.mediaList = new ArrayList<MediaDataEntity>();
		}
		// Paging starts at 0 and spans the whole list size.
		activity.loadNextPageData(0, activity.mediaList.size());
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The refresh is skipped when no adapter has been created yet.
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
		activity.dismissMyDialog(8620);
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620, this);
	}
}
