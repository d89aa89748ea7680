/*
 * Before each draw, evens out a login user row at an odd position with the row at the previous
 * position. It uses the position tag on indexView and the row view tag on nameView, both set by
 * LoginUserGridAdapter.getView. The shorter of the two rows gets the taller height through new
 * AbsListView layout params; equal heights, even positions or an off-screen earlier row leave both
 * unchanged.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 调整动态添加行的高度
 * 
 */
class RowHeightPreDrawListener implements
		android.view.ViewTreeObserver.OnPreDrawListener {

	final LoginUserViewHolder holder;

	RowHeightPreDrawListener(LoginUserViewHolder viewHolder) {
		holder = viewHolder;
	}

	public boolean onPreDraw() {

		int position = (Integer) holder.indexView.getTag();
		if (position > 0 && position % 2 == 1) {
			View view1 = (View) holder.nameView.getTag();
			int h1 = view1.getHeight();
			GridView listView = (GridView) holder.owner.gridView;

			View view2 = listView.getChildAt(position - 1
					- listView.getFirstVisiblePosition());
			if (view2 != null) {
				int h2 = view2.getHeight();
				if (h1 > h2) {
					AbsListView.LayoutParams para = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, h1);
					view2.setLayoutParams(para);
				} else if (h1 < h2) {
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, h2);
					view1.setLayoutParams(lp);
				}

			}
		}

		// Returning true lets the current draw go ahead.
		return true;
	}

}
