/*
 * Handles the positive button of a DeliveryItemAdapter delete dialog. It passes the clicked view
 * to the activity, and also passes the list view when the adapter's entities are empty.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.view.View;

class SerialDeleteConfirmListener implements DialogInterface.OnClickListener {

	final DeliveryItemAdapter owner;
	private final View view;

	SerialDeleteConfirmListener(DeliveryItemAdapter itemAdapter, View v) {
		super();
		owner = itemAdapter;
		this.view = v;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.activity.onListener(view);
		// Checked after the first call, so a delete that empties the list triggers the extra call.
		if (owner.entities.size() <= 0) {
			owner.activity.onListener(owner.listView);
		}
	}

}
