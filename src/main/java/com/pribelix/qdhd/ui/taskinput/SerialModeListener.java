/*
 * When its control becomes checked, switches the barcode list screen to scan type 1, empties the
 * selected product list and pushes the empty list to the adapter.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.widget.CompoundButton;

class SerialModeListener implements CompoundButton.OnCheckedChangeListener {
	final Activity_barcodeList barcodeList;     //定义外部类

	SerialModeListener(Activity_barcodeList barcodeList) {
		this.barcodeList = barcodeList;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			barcodeList.scanType = 1;
			barcodeList.selectedPtypes.clear();
			barcodeList.adapter.setData(barcodeList.selectedPtypes);
		}
	}
}
