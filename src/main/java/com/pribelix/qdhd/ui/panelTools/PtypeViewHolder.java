/*
 * Holds the views of one goods row built by PtypeGridAdapter. update must run after nameView is
 * assigned, because it registers a RowHeightLayoutListener on that view's tree observer to even
 * out paired row heights.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.widget.ImageView;
import android.widget.TextView;

public class PtypeViewHolder
{
	final PtypeGridAdapter owner;

	public PtypeViewHolder(PtypeGridAdapter adapter)
	{
		owner = adapter;
	}

	public TextView nameView, codeView;

	public TextView typeView, stockView, serialView, changeView;
	public ImageView checkView;

	/**
	 * 绑定Listener，动态调整添加行的高度
	 */
	public void update()
	{

		nameView.getViewTreeObserver().addOnGlobalLayoutListener(
				new RowHeightLayoutListener(this));
	}
}
