/*
 * Closes the category popup when Back is released.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.KeyEvent;
import android.view.View;

/**
 * 分类弹窗打开时按返回键: 关闭弹窗.
 */
class PopupKeyListener implements View.OnKeyListener {
	final Activity_editGoods activity;

	PopupKeyListener(Activity_editGoods activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				activity.dismissPopup();
			}
			// Back is consumed on both press and release, so it never reaches the activity and
			// only closes the popup.
			return true;
		}
		return false;
	}
}
