/*
 * Negative button listener for a sync prompt; its click just dismisses the dialog, and the
 * constructor only stores the activity.
 */
package com.pribelix.qdhd.ui.home;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the held activity is never used here.
 */
class SyncNegativeListener implements DialogInterface.OnClickListener
{
	final MainActivityGroup activity;

	SyncNegativeListener(MainActivityGroup activity)
	{
		this.activity = activity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();

	}

}
