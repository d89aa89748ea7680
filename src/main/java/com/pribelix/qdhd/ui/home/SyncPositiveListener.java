/*
 * Retry button of the sync dialog: it dismisses the dialog and posts empty message 1 to the held
 * MainActivityGroup's handler, the same message ForceSyncPositiveListener sends.
 */
package com.pribelix.qdhd.ui.home;

import android.content.DialogInterface;

class SyncPositiveListener implements DialogInterface.OnClickListener
{
	final MainActivityGroup activity;

	SyncPositiveListener(MainActivityGroup activity)
	{
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// 重试
		dialog.dismiss();
		// Retry sends the same message 1 as confirming, so it reopens task progress.
		activity.handler.sendEmptyMessage(1);//重试
	}

}
