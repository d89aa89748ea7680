/*
 * Confirm handler for the barcode list: it returns the selected products and the scan type as
 * RESULT_OK extras, then closes the screen.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

// 确定按钮单击事件监听
class ConfirmClickListener implements View.OnClickListener {
	final Activity_barcodeList barcodeList;    //定义外部类

	ConfirmClickListener(Activity_barcodeList barcodeList) {
		this.barcodeList = barcodeList;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		// Scan type 2 is reported to the caller as 0, and the screen's own field is reset to 0 as
		// well.
		if (barcodeList.scanType == 2) {
			barcodeList.scanType = 0;
		}
		intent.putExtra("ptypelist", barcodeList.selectedPtypes);
		intent.putExtra("scanType", barcodeList.scanType);

		barcodeList.setResult(Activity.RESULT_OK, intent);
		barcodeList.exit();
	}
}
