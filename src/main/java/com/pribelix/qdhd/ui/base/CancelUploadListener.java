/*
 * Closes the document upload confirmation dialog without starting any upload.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;

class CancelUploadListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	CancelUploadListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
