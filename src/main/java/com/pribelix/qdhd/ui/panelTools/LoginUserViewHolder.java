/*
 * Holds the three text views of one login user row and links them to the adapter whose grid the
 * row height listener measures.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.widget.TextView;

public class LoginUserViewHolder {
	final LoginUserGridAdapter owner;

	public LoginUserViewHolder(LoginUserGridAdapter adapter) {
		owner = adapter;
	}

	public TextView indexView, nameView, useridView;

	/**
	 * 绑定Listener，动态调整添加行的高度
	 */
	public void update() {
		useridView.getViewTreeObserver().addOnPreDrawListener(
				new RowHeightPreDrawListener(this));
	}
}
