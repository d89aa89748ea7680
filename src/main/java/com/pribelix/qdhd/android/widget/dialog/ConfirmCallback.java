/*
 * Run by CustomDialog on a confirm click, before it dismisses.
 */
package com.pribelix.qdhd.android.widget.dialog;

public interface ConfirmCallback {
	/**
	 * confirm operations
	 */
	public void onConfirm();
}
