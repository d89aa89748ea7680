/*
 * Decides on finger lift what a touch on a ComboBox does: open the option popup, open the search
 * panel, or return false so the text field handles the event itself.
 */
package com.pribelix.qdhd.android.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on a ComboBox: when selecting is on and the touch ends on the arrow (or anywhere while
 * input is off), the option popup opens (e.g. a goods row's price list); otherwise, when input is
 * on, a box with a search type opens the search panel to enter the value (the box itself takes no
 * typing: setIsInput/setIsSelect turn its input type off). Other touches go on to the EditText.
 */
class ComboBoxTouchListener implements View.OnTouchListener {
	final ComboBox comboBox;

	ComboBoxTouchListener(ComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP || !comboBox.isEnabled()) {
			return false;
		}
		// The arrow is the rightmost drawableWidth pixels. For example, with a width of 300 and
		// drawableWidth 40, any x from 260 on counts.
		boolean onArrow = event.getX() >= v.getWidth() - comboBox.drawableWidth;
		if (comboBox.selectEnabled && (onArrow || !comboBox.inputEnabled)) {
			// If the popup is already showing, the touch is still consumed, so the field does not
			// react to it.
			if (comboBox.popupWindow != null && !comboBox.popupWindow.isShowing()) {
				comboBox.popupWindow.showAsDropDown(comboBox);
			}
			return true;
		}
		if (comboBox.inputEnabled && comboBox.getSearchType() != null) {
			comboBox.showPanel();
			return true;
		}
		return false;
	}
}
