/*
 * Holds a stock grid cell's three text views and its adapter; update() must run after codeText is
 * assigned, because it attaches a RowHeightAlignListener there.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.widget.TextView;

public class StockViewHolder {
	public TextView numberText;

	public TextView nameText;

	public TextView codeText;

	final StockGridAdapter adapter;

	public StockViewHolder(StockGridAdapter adapter) {
		this.adapter = adapter;
	}

	// codeText监听globalLayout事件，以判断列高已确定
	public void update() {
		codeText.getViewTreeObserver().addOnGlobalLayoutListener(
				new RowHeightAlignListener(this));
	}
}
