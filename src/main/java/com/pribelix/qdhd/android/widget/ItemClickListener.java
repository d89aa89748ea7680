/*
 * Click handler for one option in a ComboBox popup. It copies the option text into the box, closes
 * the popup and reports the choice to the box's option provider.
 */
package com.pribelix.qdhd.android.widget;

import android.view.View;
import android.widget.TextView;

/**
 * Click on one option of the ComboBox popup: the option's text goes into the box, the popup
 * closes and the option provider (if any) gets {comboBox, option index} for a MySpinner, or
 * {comboBox, option text} for a plain ComboBox (a price box takes the text as its value).
 */
class ItemClickListener implements View.OnClickListener {
	final ComboBox comboBox;

	ItemClickListener(ComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public void onClick(View v) {
		String text = ((TextView) v).getText().toString();
		int position = -1;
		String[] options = comboBox.getOption();
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				if (text.equals(options[i])) {
					// The first option with equal text wins, so duplicate texts all map to the
					// lowest index. No match leaves -1.
					position = i;
					break;
				}
			}
		}
		comboBox.setText(text);
		comboBox.dismissPopup();
		// The position is stored before the provider is called, so the provider already sees the
		// new value.
		if (comboBox instanceof MySpinner) {
			((MySpinner) comboBox).selectItemPosition = position;
		}
		if (comboBox.optionProvider != null) {
			comboBox.optionProvider.onListener(comboBox,
					comboBox instanceof MySpinner ? (Object) position : text);
		}
	}
}
