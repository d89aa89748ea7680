/*
 * Reads the saved attachments of the current check-in in the background and replaces the
 * activity's mediaList with them. It builds thumbnails through loadNextPageData, then dismisses
 * the progress dialog and sends message 2 so the list is refreshed.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;

import java.util.ArrayList;

/**
 * 读出本次签到已经保存的附件并生成缩略图, 然后刷新列表(消息 2).
 */
class MediaLoadTask extends AsyncTask<Object, Object, Object> {
	final Activity_datainput activity;

	MediaLoadTask(Activity_datainput activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620, this);
	}

	@Override
	protected Object doInBackground(Object... params) {
		ArrayList<MediaDataEntity> list = activity.mediaDao
				.selectMediaDataList(activity.checkInId);
		// A null result from the DAO leaves mediaList as it was, and thumbnails are still built
		// for whatever it holds.
		if (list != null) {
			activity.mediaList.clear();
			activity.mediaList.addAll(list);
		}
		activity.loadNextPageData(0, activity.mediaList.size());
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// A cancelled task never reaches onPostExecute, so the dialog shown in onPreExecute is
		// dismissed here as well.
		activity.dismissMyDialog(8620);
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.dismissMyDialog(8620);
		activity.handler.sendEmptyMessage(2);
	}
}
