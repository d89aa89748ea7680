/*
 * Touch handler for the barcode edit box that lets the field handle each touch while its input
 * type is briefly TYPE_NULL, then restores the saved type.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

class InputTouchListener implements View.OnTouchListener {
	final Activity_barcodeList barcodeList;     //定义外部类

	InputTouchListener(Activity_barcodeList barcodeList) {
		this.barcodeList = barcodeList;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int inputType = barcodeList.barcodeEdit.getInputType();
		// The field handles this touch as one that takes no typed input.
		barcodeList.barcodeEdit.setInputType(InputType.TYPE_NULL);
		barcodeList.barcodeEdit.onTouchEvent(event);
		barcodeList.barcodeEdit.setInputType(inputType);
		// Returning true consumes the event, so the field's own touch handling runs only through
		// the call above.
		return true;
	}
}
