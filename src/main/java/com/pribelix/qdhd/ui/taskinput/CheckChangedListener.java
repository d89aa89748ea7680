/*
 * Checkbox click handler for barcode list rows: it stores the box's new checked state in the
 * screen's checkedList at the row index, then refreshes the adapter.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;
import android.widget.CheckBox;

// 条码列表复选框选择事件监听
class CheckChangedListener implements View.OnClickListener {
	final ItemViewHolder holder;     //定义外部类

	CheckChangedListener(ItemViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the row position, set by PtypeListAdapter.getView each time the row is
		// bound.
		int tag = Integer.parseInt(v.getTag().toString());
		CheckBox checkBox = (CheckBox) v;
		boolean isChecked = checkBox.isChecked();
		holder.barcodeList.checkedList.set(tag, isChecked);               //点击复选框改变数据源
		holder.barcodeList.adapter.setData(holder.barcodeList.selectedPtypes);
	}
}
