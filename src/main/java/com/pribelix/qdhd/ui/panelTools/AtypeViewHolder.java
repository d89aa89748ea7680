/*
 * update() attaches a global-layout listener to codeText. On each layout pass the listener reads
 * the row position from codeText's tag and the row view from nameText's tag, so whoever binds the
 * row must set both tags before layout. For an odd position it compares heights with the grid's
 * child at pos - 1 and raises the shorter cell to the taller one's height.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * Holds one account grid row's views. The adapter reference lets the height listener reach the
 * grid.
 */
public class AtypeViewHolder {
	public TextView numberText;

	public TextView nameText;

	public TextView codeText;

	final AtypeGridAdapter adapter;

	public AtypeViewHolder(AtypeGridAdapter adapter) {
		this.adapter = adapter;
	}

	// codeText监听globalLayout事件，以判断列高已确定
	public void update() {
		codeText.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					/**
					 * Evens out cell heights in pairs, like the stock grid: position 1 with 0, 3
					 * with 2, and so on.
					 */
					@Override
					public void onGlobalLayout() {
						int pos = (Integer) codeText.getTag();
						if (pos > 0 && pos % 2 == 1) {
							View curView = (View) nameText.getTag();
							int curHeight = curView.getHeight();
							View preView = adapter.gridView.getChildAt(pos - 1);
							// A null child at pos - 1 skips the adjustment for this pass.
							if (preView == null)
								return;
							int preHeight = preView.getHeight();
							// Example: cur 120 and prev 90 sets prev to 120; prev 150 sets cur to
							// 150; equal heights set nothing.
							if (curHeight > preHeight) {
								preView.setLayoutParams(new AbsListView.LayoutParams(
										AbsListView.LayoutParams.MATCH_PARENT, curHeight));
							} else if (curHeight < preHeight) {
								curView.setLayoutParams(new AbsListView.LayoutParams(
										AbsListView.LayoutParams.MATCH_PARENT, preHeight));
							}
						}
					}
				});
	}
}
