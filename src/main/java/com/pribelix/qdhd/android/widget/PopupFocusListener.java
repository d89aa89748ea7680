/*
 * Focus handler that opens a ComboBox's option popup below the box on focus and closes it on focus
 * loss.
 */
package com.pribelix.qdhd.android.widget;

import android.view.View;

/**
 * The option popup of a ComboBox opens under the box when it gains focus and closes when it
 * loses it.
 */
class PopupFocusListener implements View.OnFocusChangeListener {
	final ComboBox comboBox;

	PopupFocusListener(ComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (comboBox.popupWindow != null && !comboBox.popupWindow.isShowing()
					&& comboBox.getWindowToken() != null) {
				comboBox.popupWindow.showAsDropDown(comboBox);
			}
		} else {
			comboBox.dismissPopup();
		}
	}
}
