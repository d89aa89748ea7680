/*
 * Holds the four child views of one history-file list row, so HistoryFileAdapter can rebind a
 * recycled row without looking its views up again.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.widget.ImageView;
import android.widget.TextView;

class FileMediaViewHolder {
	final Activity_historyFile activity;
	ImageView thumbView;
	TextView fileDescView;
	TextView sizeView;
	TextView uploadView;

	FileMediaViewHolder(Activity_historyFile activity) {
		this.activity = activity;
	}
}
