/*
 * Long-press handler for the history list that offers deletion only for media whose isUpload is 0,
 * opening dialog -3 with the row position in a bundle.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;

class HistoryBillItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final Activity_historyBill activity;

	HistoryBillItemLongClickListener(Activity_historyBill historyBill) {
		this.activity = historyBill;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		MediaDataEntity media = activity.mediaList.get(position);
		if (media != null && media.getIsUpload() == 0) {
			Bundle bundle = new Bundle();
			// Stored as an Integer through putSerializable, which DeleteConfirmListener2 reads
			// back with getInt.
			bundle.putSerializable("position", position);
			activity.showDialog(-3, bundle);
			return true;
		}
		// Returning false leaves the long press unconsumed for null or uploaded entries.
		return false;
	}
}
