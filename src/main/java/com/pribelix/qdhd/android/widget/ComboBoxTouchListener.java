package com.pribelix.qdhd.android.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on a ComboBox: when selecting is on and the touch ends on the arrow (or anywhere while
 * typing is off), the search panel opens for a box with a search type, otherwise the option
 * popup opens. Other touches go on to the EditText.
 */
class ComboBoxTouchListener implements View.OnTouchListener {
	final ComboBox comboBox;

	ComboBoxTouchListener(ComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP || !comboBox.selectEnabled
				|| !comboBox.isEnabled()) {
			return false;
		}
		boolean onArrow = event.getX() >= v.getWidth() - comboBox.drawableWidth;
		if (!onArrow && comboBox.inputEnabled) {
			return false;
		}
		if (comboBox.getSearchType() != null) {
			comboBox.showPanel();
		} else if (comboBox.popupWindow != null && !comboBox.popupWindow.isShowing()) {
			comboBox.popupWindow.showAsDropDown(comboBox);
		}
		return true;
	}
}
