/*
 * View holder that pairs one report list row layout with the adapter that owns it.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.widget.LinearLayout;

/**
 * 列表行的视图持有者
 */
class RowHolder {
    LinearLayout row;
    final ReportListAdapter adapter;

    RowHolder(ReportListAdapter adapter) {
        this.adapter = adapter;
    }
}
