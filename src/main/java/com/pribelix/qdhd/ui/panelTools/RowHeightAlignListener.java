/*
 * Global-layout listener that makes each odd-position grid cell and the even-position cell before
 * it the same height, using the taller of the two; for example, with position 3 at 120 px and
 * position 2 at 90 px, position 2 is set to 120 px.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

@SuppressWarnings("deprecation")
class RowHeightAlignListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final StockViewHolder holder;

    RowHeightAlignListener(StockViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout()
    {
        int pos = (Integer) holder.codeText.getTag();
        if (pos > 0 && pos % 2 == 1)
        {
            View curNameView = (View) holder.nameText.getTag();
            int curHeight = curNameView.getHeight();
            // The child index is relative to the first visible item: with pos 7 and first visible
            // position 4, getChildAt(2) is position 6; it is null when that cell is not on screen,
            // and then nothing changes.
            View preNameView = holder.adapter.gridView.getChildAt(
                    pos - 1 - holder.adapter.gridView.getFirstVisiblePosition());
            if (preNameView == null)
                return;
            int preHeight = preNameView.getHeight();
            if (curHeight > preHeight)
            {
                AbsListView.LayoutParams llp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.FILL_PARENT, curHeight);
                preNameView.setLayoutParams(llp);
            }
            else if (curHeight < preHeight)
            {
                AbsListView.LayoutParams llp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.FILL_PARENT, preHeight);
                curNameView.setLayoutParams(llp);
            }
        }
    }
}
