/*
 * Turns key codes from the search panel's on-screen keyboard into edits of the owner's search
 * field, keyboard swaps, popup dismissal or a search call. Text goes in at the selection start, so
 * a typed key lands at the cursor rather than at the end of the field.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;

/**
 * 键盘按鍵事件
 */
class KeyboardKeyListener implements KeyboardView.OnKeyboardActionListener {

	final SearchPanel owner;

	KeyboardKeyListener(SearchPanel searchPanel) {
		owner = searchPanel;
	}

	/**
	 * Both the text and the cursor position are read once before the dispatch below, and each
	 * branch then acts on this snapshot.
	 */
	public void onKey(int primaryCode, int[] keyCodes) {
		Editable editable = owner.searchEdit.getText();
		int start = owner.searchEdit.getSelectionStart();

		if (primaryCode == Keyboard.KEYCODE_CANCEL) { // Cancel
			owner.dismissPopup();
		} else if (primaryCode == Keyboard.KEYCODE_DELETE) { // Delete
			// Removes the one character just before the cursor; with the cursor at 0 or an empty
			// field nothing happens.
			if (editable != null)
				if (editable.length() > 0 && start > 0)
					editable.delete(start - 1, start);
		} else if (primaryCode == Keyboard.KEYCODE_SHIFT) { // Shift
			owner.keyboardView.setKeyboard(owner.nameKeyboard);
		} else if (primaryCode == -2) { // 字母切换为数字
			// Only when full search is enabled does this key flip keyboardShown, showing the
			// letter keyboard when it becomes true and the name keyboard when it becomes false.
			if (owner.fullSearchEnabled) {
				if (owner.keyboardShown) {
					owner.keyboardShown = false;
					owner.keyboardView.setKeyboard(owner.nameKeyboard);
				} else {
					owner.keyboardShown = true;
					owner.keyboardView.setKeyboard(owner.letterKeyboard);
				}
			}
		} else if (primaryCode == 57419
				|| primaryCode == 57421) {
			// these keys do nothing

		} else if (primaryCode == 2) { // 0.
			editable.insert(start, "0.");
		} else if (primaryCode == 1) { // 00
			editable.insert(start, "00");
		} else if (primaryCode == 3) { // －
			editable.insert(start, "-");
		} else if (primaryCode == 4) { // clear
			editable.clear();
		} else if (primaryCode == 5) { // .
			editable.insert(start, ".");
		} else if (primaryCode == 6) { // "_"
			editable.insert(start, "_");
		} else if (primaryCode == 7) { // search : 7
			// 执行搜索
			owner.serchLocationData(owner.searchEdit.getText().toString());
		} else if (primaryCode == 8) { // *
			editable.insert(start, "*");
		} else {
			// Any code not matched above is inserted as the single character with that code value,
			// e.g. 65 inserts "A".
			editable.insert(start,
					Character.toString((char) primaryCode));
		}

	}

	public void onPress(int arg0) {
	}

	public void onRelease(int primaryCode) {
	}

	public void onText(CharSequence text) {

	}

	public void swipeDown() {

	}

	public void swipeLeft() {

	}

	public void swipeRight() {

	}

	public void swipeUp() {
	}

}
