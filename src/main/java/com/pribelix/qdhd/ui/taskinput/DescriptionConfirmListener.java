/*
 * Stores the trimmed text from descriptionEdit as the attachment's description at the position in
 * args, then refreshes the list.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 文件描述对话框的确定: 把输入的描述写到 args 中 "position" 所指的附件上.
 */
class DescriptionConfirmListener implements DialogInterface.OnClickListener {
	final Activity_datainput activity;
	private final Bundle args;

	DescriptionConfirmListener(Activity_datainput activity, Bundle args) {
		this.activity = activity;
		this.args = args;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int position = args == null ? -1 : args.getInt("position", -1);
		if (position >= 0 && position < activity.mediaList.size()) {
			// Trimmed, so an input of only spaces stores an empty description.
			activity.mediaList.get(position).setFileDesc(
					activity.descriptionEdit.getText().toString().trim());
			activity.mediaAdapter.setData(activity.mediaList);
		}
		// Cleared even when the position was invalid, so the next dialog opens empty.
		activity.descriptionEdit.setText("");
		dialog.dismiss();
	}
}
