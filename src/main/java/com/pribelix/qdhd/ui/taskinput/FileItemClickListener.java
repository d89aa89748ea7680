/*
 * Item-tap listener bound to Activity_historyFile; its onItemClick takes no action, so a tap
 * changes neither the list nor the screen.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;
import android.widget.AdapterView;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_historyFile activity;

	FileItemClickListener(Activity_historyFile activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	}

}
