/*
 * Long-press listener that offers deletion of a media row only when its record is not marked as
 * uploaded.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final Activity_historyFile activity;

	FileItemLongClickListener(Activity_historyFile activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		MediaDataEntity entity = activity.mediaList.get(position);
		if (entity != null) {
			// After showing dialog -3 with the row index, it returns true to consume the long
			// press. Uploaded or null entries return false and show nothing.
			if (entity.getIsUpload() == 0) {
				Bundle data = new Bundle();
				data.putSerializable("position", position);
				activity.showDialog(-3, data);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
