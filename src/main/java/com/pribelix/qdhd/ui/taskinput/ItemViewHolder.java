/*
 * Holds the four child views of one barcode list row and the screen they belong to. The checkbox
 * and delete handlers reach the screen's lists through this holder.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	final Activity_barcodeList barcodeList;     //定义外部类

	ItemViewHolder(Activity_barcodeList barcodeList) {
		this.barcodeList = barcodeList;
	}


	TextView textView;
	CheckBox checkBox;
	EditText editText;
	ImageView imageView;

	/**
	 * Runs on every bind, so each bind attaches new listener objects in place of the old ones.
	 */
	public void setListener() {
		checkBox.setOnClickListener(new CheckChangedListener(this));
		imageView.setOnClickListener(new DeleteItemListener(this));
	}
}
