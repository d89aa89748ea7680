package com.pribelix.qdhd.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

/**
 * 
 * 基础的窗口<br>
 * 使特定的按键捕捉为无效操作
 * 
 */
public class BaseDialog extends Dialog{
	public BaseDialog(Context context) {
		super(context);
	}
	 
	/**
	 * Creates a dialog window with the given theme.
	 * 
	 * @param context
	 *            the context in which the dialog should run
	 * @param theme
	 *            a style resource describing the theme to use for the window,
	 *            or {@code 0} to use the default dialog theme
	 */
	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 窗口单界面设置
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the call, star, camera and search keys so they do nothing while the dialog has
		// focus. Every other key goes to Dialog.
		switch (keyCode) {
		//5,17,27,84
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		}
		
		return super.onKeyDown(keyCode, event); 
	}
	
}
