/*
 * Positive button of the forced-sync dialog: after closing the dialog it posts empty message 1 to
 * the handler of the held MainActivityGroup.
 */
package com.pribelix.qdhd.ui.home;

import android.content.DialogInterface;

class ForceSyncPositiveListener implements DialogInterface.OnClickListener
{
	final MainActivityGroup activity;

	ForceSyncPositiveListener(MainActivityGroup activity)
	{
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// 更新
		dialog.dismiss();
		// Message 1 makes MainHandler open task progress and start a sync.
		activity.handler.sendEmptyMessage(1);
	}

}
