/*
 * Caches the title, icon and status views of one config row so ServerConfigAdapter can refill a
 * recycled row without looking them up again.
 */
package com.pribelix.qdhd.ui.settings;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	final ServerConfigAdapter adapter;
	
	ViewHolder(ServerConfigAdapter adapter) {
		this.adapter = adapter;
	}

	TextView titleView;
	ImageView iconView;
	TextView statusView;
}
