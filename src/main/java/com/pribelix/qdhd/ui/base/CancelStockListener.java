/*
 * Dismisses the dialog it is attached to and does nothing else, so this button never starts a
 * stock check upload.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;

/**
 * Only closes the dialog, and no stock check upload is started.
 */
class CancelStockListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	CancelStockListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
