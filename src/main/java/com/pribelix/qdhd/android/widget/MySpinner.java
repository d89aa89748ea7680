/*
 * ComboBox that remembers the index of the chosen option. ItemClickListener records the index on a
 * click. setSelectItemPosition sets it directly and shows the option's text only when the index
 * falls inside the options.
 */
package com.pribelix.qdhd.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ComboBox used as a spinner: the options are set with setMyOption(options, provider); a chosen
 * option is reported to the provider as {spinner, index} and its index is kept.
 */
public class MySpinner extends ComboBox {
	int selectItemPosition = -1;

	public MySpinner(Context c) {
		super(c);
	}

	public MySpinner(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	/**
	 * 选中项的位置, 未选时为 -1
	 */
	public int getSelectItemPosition() {
		return selectItemPosition;
	}

	/**
	 * 选中 position 处的选项并显示它的文字; 不在选项范围内时只记下位置
	 */
	public void setSelectItemPosition(int position) {
		selectItemPosition = position;
		String[] options = getOption();
		if (options != null && position >= 0 && position < options.length) {
			setText(options[position]);
		}
	}
}
