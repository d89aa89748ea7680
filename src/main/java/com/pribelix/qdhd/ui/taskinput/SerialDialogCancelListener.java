/*
 * Closes the owning adapter's serial popup window when the cancel control is clicked, with no
 * other effect.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class SerialDialogCancelListener implements View.OnClickListener {

	final DeliveryItemAdapter owner;

	SerialDialogCancelListener(DeliveryItemAdapter itemAdapter) {
		super();
		owner = itemAdapter;
	}

	@Override
	public void onClick(View v) {
		owner.popupWindow.dismiss();

	}

}
