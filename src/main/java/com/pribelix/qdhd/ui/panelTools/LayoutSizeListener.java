/*
 * One-shot layout listener that records the search panel's measured height and width once its view
 * tree has been laid out.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.view.ViewTreeObserver;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final SearchPanel panel;

    LayoutSizeListener(SearchPanel panel)
    {
        this.panel = panel;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout()
    {
        // Removed first so later layout passes do not run this again and overwrite the recorded
        // size.
        panel.panelView.getViewTreeObserver().removeGlobalOnLayoutListener(
                this);
        panel.panelHeight = panel.panelView.getMeasuredHeight();
        panel.panelWidth = panel.panelView.getMeasuredWidth();
    }
}
