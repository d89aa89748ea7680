/*
 * Caches the five text views of a goods row so recycled rows skip findViewById; owner is the
 * adapter that created it.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.widget.TextView;

class GoodsViewHolder {
	TextView codeView;
	TextView nameView;
	TextView unitView;
	TextView standardView;
	TextView typeView;

	final GoodsListAdapter owner;

	GoodsViewHolder(GoodsListAdapter owner) {
		this.owner = owner;
	}

}
