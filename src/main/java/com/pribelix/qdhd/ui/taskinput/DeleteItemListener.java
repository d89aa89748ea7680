/*
 * Delete handler for a barcode list row. It removes the tagged index from the screen's three lists
 * and refreshes the adapter.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

// 删除listview项
class DeleteItemListener implements View.OnClickListener {
	final ItemViewHolder holder;    //定义外部类

	DeleteItemListener(ItemViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int position = Integer.parseInt(v.getTag().toString());
		// The same index is removed from the products, checked flags and barcode strings, because
		// LoadPtypeTask appends to all three together.
		holder.barcodeList.selectedPtypes.remove(position);
		holder.barcodeList.checkedList.remove(position);
		holder.barcodeList.barcodeStrings.remove(position);

		holder.barcodeList.adapter.setData(holder.barcodeList.selectedPtypes);
	}
}
