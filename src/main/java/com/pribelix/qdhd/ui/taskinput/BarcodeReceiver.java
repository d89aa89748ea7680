/*
 * Broadcast receiver that takes the "barcode" string extra from each incoming intent. It wraps
 * that string as a one-element array under the same key in a message bundle and posts the message
 * to the barcode list screen's handler, so the screen handles it on the handler's thread.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

//条码扫描接收广播
class BarcodeReceiver extends BroadcastReceiver{
	final Activity_barcodeList barcodeList;     //定义外部类

	BarcodeReceiver(Activity_barcodeList barcodeList) {
		this.barcodeList = barcodeList;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String barcodeStr = intent.getStringExtra("barcode");
		String[] barcodes = new String[]{barcodeStr};
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putStringArray("barcode", barcodes);

		message.setData(bundle);
		barcodeList.handler.sendMessage(message);	}
}
