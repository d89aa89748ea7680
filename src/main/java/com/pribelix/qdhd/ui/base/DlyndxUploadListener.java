/*
 * Confirmation handler for document uploads: it closes the dialog and then starts an UploadTask2
 * for the stored type and entity.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;
import android.view.View;

import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;

class DlyndxUploadListener implements DialogInterface.OnClickListener {
	private final DlyndxEntity entity;
	private final int uploadType;
	final BaseActivity activity;
	private final View view;

	DlyndxUploadListener(BaseActivity activity, View view, int type,
			DlyndxEntity dlyndxEntity) {
		this.activity = activity;
		this.view = view;
		this.uploadType = type;
		this.entity = dlyndxEntity;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// The dialog is dismissed before the task starts; the task receives the type and entity as
		// its two execute arguments.
		dialog.dismiss();
		new UploadTask2(activity, view).execute(uploadType, entity);
	}
}
