/*
 * Removes one attachment chosen by position: the list entry, its cached thumbnail and its file,
 * then refreshes the adapter.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.os.Bundle;

import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;

import java.io.File;

/**
 * 确认删除一条还没有上传的附件: args 中 "position" 为它在 mediaList 中的位置; 文件一并删除.
 */
class DeleteDialogPrepareListener implements DialogInterface.OnClickListener {
	final Activity_datainput activity;
	private final Bundle args;

	DeleteDialogPrepareListener(Activity_datainput activity, Bundle args) {
		this.activity = activity;
		this.args = args;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Missing args or key give -1, so nothing is removed but the dialog still closes.
		int position = args == null ? -1 : args.getInt("position", -1);
		if (position >= 0 && position < activity.mediaList.size()) {
			MediaDataEntity media = activity.mediaList.remove(position);
			// The thumbnail cache is keyed by file path, so it must be cleared using the removed
			// entry's path.
			activity.thumbCache.remove(media.getFilePath());
			File file = new File(media.getFilePath());
			if (file.exists() && file.canWrite()) {
				file.delete();
			}
			activity.mediaAdapter.setData(activity.mediaList);
		}
		dialog.dismiss();
	}
}
