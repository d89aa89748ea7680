/*
 * Returning true for the search key stops the dialog from acting on it. The ProgressDialogs built
 * by DialogUtils install this.
 */
package com.pribelix.qdhd.android.widget.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * consumes the search key
 */
class SearchKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_SEARCH){
			return true;
		}else{
			return false;
		}
	}
}
