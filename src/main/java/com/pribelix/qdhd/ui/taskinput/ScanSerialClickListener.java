/*
 * Starts CaptureActivity for a result with request code 0, passing goodIndex 0 and scantype 1 for
 * serial scanning; the request code is the same as for barcode scans.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.view.View;

import com.pribelix.qdhd.util.zxing.CaptureActivity;

// 扫描序列号按钮单击事件监听
class ScanSerialClickListener implements View.OnClickListener {
	final Activity_barcodeList barcodeList;     //定义外部类

	ScanSerialClickListener(Activity_barcodeList barcodeList) {
		this.barcodeList = barcodeList;
	}

	@Override
	public void onClick(View arg0) {

		Intent intent = new Intent(barcodeList, CaptureActivity.class);
		intent.putExtra("goodIndex", 0);
		intent.putExtra("scantype", 1);
		barcodeList.startActivityForResult(intent, 0);
	}
}
