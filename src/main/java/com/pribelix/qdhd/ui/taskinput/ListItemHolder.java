/*
 * Plain holder for six TextView references of one DocumentAdapter row, together with the adapter
 * that created it.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.widget.TextView;

class ListItemHolder {
	TextView textView1;
	TextView textView2;
	TextView textView3;
	TextView textView4;
	TextView textView5;
	TextView textView6;
	final DocumentAdapter owner;
	ListItemHolder(DocumentAdapter adapter) {
		this.owner = adapter;
	}
}
