/*
 * Closes the order upload confirmation dialog without starting any upload.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;

class CancelOrderListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	CancelOrderListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
