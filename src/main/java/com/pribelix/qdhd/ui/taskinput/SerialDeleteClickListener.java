/*
 * Deletes one serial number when its delete icon is clicked. It removes the entry from the entity
 * and from the adapter's copy, then refreshes both the serial list and the owning item list.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class SerialDeleteClickListener implements View.OnClickListener {
	final SerialListAdapter adapter;

	SerialDeleteClickListener(SerialListAdapter serialListAdapter) {
		super();
		adapter = serialListAdapter;
	}

	@Override
	public void onClick(View v) {
		// The tag is the row position that SerialListAdapter.getView set on this icon.
		int pos = (Integer) v.getTag();
		adapter.entity.deleteSerial(pos);

		// The bounds check covers only the local copy; the entity is asked to delete first in
		// every case.
		if (adapter.serials.size() > pos) {
			adapter.serials.removeElementAt(pos);
		}
		adapter.notifyDataSetChanged();
		adapter.owner.notifyDataSetChanged();
	}

}
