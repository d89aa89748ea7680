/*
 * When its control becomes checked, switches the barcode list screen to scan type 0, empties the
 * selected product list and pushes the empty list to the adapter.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.widget.CompoundButton;

class BarcodeModeListener implements CompoundButton.OnCheckedChangeListener {
	final Activity_barcodeList barcodeList;     //定义外部类

	BarcodeModeListener(Activity_barcodeList barcodeList) {
		this.barcodeList = barcodeList;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			barcodeList.scanType = 0;
			// Only the product list is emptied here; checkedList and barcodeStrings are left as
			// they are.
			barcodeList.selectedPtypes.clear();
			barcodeList.adapter.setData(barcodeList.selectedPtypes);
		}
	}
}
