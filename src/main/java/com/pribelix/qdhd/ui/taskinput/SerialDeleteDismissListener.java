/*
 * Closes a DeliveryItemAdapter delete dialog on its negative button and changes no data; the
 * stored adapter is never used.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class SerialDeleteDismissListener implements DialogInterface.OnClickListener {

	final DeliveryItemAdapter owner;

	SerialDeleteDismissListener(DeliveryItemAdapter itemAdapter) {
		super();
		owner = itemAdapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();

	}

}
