/*
 * Click handler that closes the barcode list screen by calling exit() on the screen it was built
 * with.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class BarcodeListExitListener implements View.OnClickListener {
	final Activity_barcodeList barcodeList;     //定义外部类

	BarcodeListExitListener(Activity_barcodeList barcodeList) {
		this.barcodeList = barcodeList;
	}

	@Override
	public void onClick(View arg0) {
		barcodeList.exit();
	}
}
