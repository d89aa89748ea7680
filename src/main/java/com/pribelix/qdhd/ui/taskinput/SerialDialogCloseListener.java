/*
 * Closes the owning adapter's serial popup window on click; the clicked view itself is not used.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class SerialDialogCloseListener implements View.OnClickListener {

	final DeliveryItemAdapter owner;

	SerialDialogCloseListener(DeliveryItemAdapter itemAdapter) {
		super();
		owner = itemAdapter;
	}

	@Override
	public void onClick(View v) {

		owner.popupWindow.dismiss();

	}

}
