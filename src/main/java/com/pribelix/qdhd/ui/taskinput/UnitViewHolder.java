/*
 * Holds the name, number and description views of one unit row, cached in the row's tag by
 * UnitListAdapter, along with the adapter that made it.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.widget.TextView;

import com.pribelix.qdhd.android.widget.MyEditText;

class UnitViewHolder {
    final UnitListAdapter adapter;     //定义外部类
    TextView nameView;
    MyEditText numEdit;
    TextView describeView;

    UnitViewHolder(UnitListAdapter adapter) {
        this.adapter = adapter;
    }
}
