/*
 * Run by CustomDialog on a cancel click, before it dismisses.
 */
package com.pribelix.qdhd.android.widget.dialog;

public interface CancelCallback {
	/**
	 * cancel operations
	 */
	public void onCancel();
}
