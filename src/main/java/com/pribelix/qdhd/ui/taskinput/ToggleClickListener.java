/*
 * Flips the expanded state of one goods row. The key comes from toggleRow's tag; a missing or
 * false entry in the table's selectionMap becomes true and a true one becomes false, then the
 * adapter redraws.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

/**
 * 切换每一条商品盘点信息对应表中显示或者隐藏的点击事件监听接口
 *
 */
class ToggleClickListener implements View.OnClickListener {

    final CheckItemPanel table;

    ToggleClickListener(CheckItemPanel ciph) {
        this.table = ciph;
    }

    @Override
    public void onClick(View v) { // show or hide child table
        int key = Integer.valueOf(this.table.toggleRow.getTag().toString());
        if (this.table.host.table.selectionMap.get(key) == null
                || Boolean.valueOf(this.table.host.table.selectionMap.get(key)) == false) { // show
            this.table.host.table.selectionMap.put(key, true);
        } else { // close
            this.table.host.table.selectionMap.put(key, false);
        }
        this.table.host.notifyDataSetChanged();
    }
}
