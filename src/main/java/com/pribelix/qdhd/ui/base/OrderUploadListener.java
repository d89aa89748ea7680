/*
 * Confirmation handler for order uploads: it closes the dialog and starts an UploadTask2 with the
 * stored type and order.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;
import android.view.View;

import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;

class OrderUploadListener implements DialogInterface.OnClickListener {
	private final DlyNdxOrderEntity order;
	private final int uploadType;
	final BaseActivity activity;
	private final View view;

	OrderUploadListener(BaseActivity activity, View view, int type,
			DlyNdxOrderEntity order) {
		this.activity = activity;
		this.view = view;
		this.uploadType = type;
		this.order = order;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// Same order as the document listener: dismiss first, then pass the type and order to the
		// task.
		dialog.dismiss();
		new UploadTask2(activity, view).execute(uploadType, order);
	}
}
