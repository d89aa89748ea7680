/*
 * Deletes one media record of Activity_historyFile in the background and drops it from the shown
 * list only when the deletion succeeds. Dialog 8620 covers the whole run and is closed in every
 * outcome.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;

class DeleteMediaTask2 extends AsyncTask<Object, Object, Object> {
	final Activity_historyFile activity;

	private int position = -1;

	DeleteMediaTask2(Activity_historyFile activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		position = (Integer) params[0];
		// A negative or out-of-range index returns null, so nothing is removed; for example,
		// position 5 in a 3-item list.
		if (position >= 0 && activity.mediaList != null
				&& position < activity.mediaList.size()) {
			MediaDataEntity entity = activity.mediaList
					.get(position);
			boolean pass = activity.mediaHelper
					.deleteMediaData(entity);
			if (pass) {
				return entity;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			// Removal is by object, not by index, so the entity that was actually deleted is the
			// one dropped from the list.
			activity.mediaList.remove(result);
			activity.adapter.notifyDataSetChanged();
		}
		activity.dismissMyDialog(8620);
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620, this);
	}
}
