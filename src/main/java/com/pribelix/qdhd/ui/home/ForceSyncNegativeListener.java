/*
 * Negative button of the forced-sync dialog: it closes the dialog and then calls exit on the held
 * MainActivityGroup instead of syncing.
 */
package com.pribelix.qdhd.ui.home;

import android.content.DialogInterface;

class ForceSyncNegativeListener implements DialogInterface.OnClickListener
{
	final MainActivityGroup activity;

	ForceSyncNegativeListener(MainActivityGroup activity)
	{
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// 立即退出
		dialog.dismiss();

		// The dialog is dismissed first so it does not outlive the exiting activity.
		activity.exit();

	}

}
