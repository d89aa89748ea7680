/*
 * After each global layout, gives a goods row at an odd position the same height as the row at the
 * position before it. The position comes from the codeView tag and the row view from the nameView
 * tag, both set by PtypeGridAdapter.getView. The earlier row is looked up among the grid's visible
 * children, and the shorter of the two rows is raised to the taller height; nothing changes if
 * that row is off screen.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 调整动态添加行的高度
 * 
 */
class RowHeightLayoutListener implements
		android.view.ViewTreeObserver.OnGlobalLayoutListener
{

	final PtypeViewHolder holder;

	RowHeightLayoutListener(PtypeViewHolder viewHolder)
	{
		holder = viewHolder;
	}

	public void onGlobalLayout()
	{

		// Position 0 and even positions are skipped; e.g. position 5 is compared with the child at
		// index 4 minus the first visible position.
		int position = (Integer) holder.codeView.getTag();
		if (position > 0 && position % 2 == 1)
		{
			View view1 = (View) holder.nameView.getTag();
			int h1 = view1.getHeight();
			GridView listView = (GridView) holder.owner.gridView;

			View view2 = listView.getChildAt(position - 1
					- listView.getFirstVisiblePosition());
			if (view2 != null)
			{
				int h2 = view2.getHeight();
				if (h1 > h2)
				{
					view2.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, h1));
				} else if (h1 < h2)
				{
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, h2);
					view1.setLayoutParams(lp);
				}

			}
		}

	}

}
