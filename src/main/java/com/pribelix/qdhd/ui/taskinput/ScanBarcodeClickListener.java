/*
 * Starts CaptureActivity for a result with request code 0, passing goodIndex 0 and scantype 0 for
 * barcode scanning; the result comes back to the barcode list screen.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.view.View;

import com.pribelix.qdhd.util.zxing.CaptureActivity;

// 扫条码按钮单击监听
class ScanBarcodeClickListener implements View.OnClickListener {
	final Activity_barcodeList barcodeList;     //定义外部类

	ScanBarcodeClickListener(Activity_barcodeList barcodeList) {
		this.barcodeList = barcodeList;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(barcodeList, CaptureActivity.class);
		intent.putExtra("goodIndex", 0);
		intent.putExtra("scantype", 0);
		barcodeList.startActivityForResult(intent, 0);
	}
}
