/*
 * Focus handler for a ComboBox. Gaining focus while input is off hides the soft keyboard. Losing
 * focus always closes the option popup.
 */
package com.pribelix.qdhd.android.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Focus of a ComboBox that opens a search panel: the soft keyboard stays hidden while typing is
 * off, and the option popup closes when the box loses focus.
 */
class ComboBoxFocusListener implements View.OnFocusChangeListener {
	final ComboBox comboBox;

	ComboBoxFocusListener(ComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (!comboBox.inputEnabled) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} else {
			// This runs whatever the input setting, so the popup never stays open on an unfocused
			// box.
			comboBox.dismissPopup();
		}
	}
}
