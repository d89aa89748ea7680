/*
 * Runs once after layout to even out heights between heightView and the cells of the
 * report_list_head row inside container.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelix.qdhd.R;

/**
 * 在行布局加载完成后
 * 同步各单元格的高度,并相互影响的形式
 */
class RowHeightSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ReportListAdapter adapter;
    LinearLayout container = null;
    TextView heightView = null;

    public RowHeightSyncListener(ReportListAdapter adapter, LinearLayout container, TextView heightView) {
        this.adapter = adapter;
        this.container = container;
        this.heightView = heightView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this one-shot, since the height changes below cause a new
        // layout pass.
        heightView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int height = heightView.getHeight();
        LinearLayout row = (LinearLayout) container.findViewById(R.id.report_list_head);
        // The loop covers columns.size() - 1 cells, so the last column's cell is never compared.
        for (int i = 0; i < adapter.columns.size() - 1; i++) {
            View v = row.getChildAt(i);
            TextView textView = (TextView) v.findViewById(R.id.col);

            // height is read once, so each cell is compared with heightView's original height.
            // With height 40 and cells 30 and 60, the first cell becomes 40 and heightView becomes
            // 60, while the first cell stays at 40.
            if (height < textView.getHeight()) {
                heightView.setHeight(textView.getHeight());
            } else {
                textView.setHeight(height);
            }
        }
    }
}
