/*
 * Caches a serial row's label and delete icon in the row view's tag, so that recycled rows skip
 * the findViewById lookups.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.widget.ImageView;
import android.widget.TextView;

class SerialViewHolder {

	final SerialListAdapter owner;

	TextView serialLabel;
	ImageView deleteIcon;

	SerialViewHolder(SerialListAdapter serialListAdapter) {
		super();
		this.owner = serialListAdapter;
	}

}
