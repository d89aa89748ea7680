/*
 * A long press on a list row passes its position to toDeleteGoods. Returning false leaves the
 * event unconsumed, so the list may still deliver a normal item click.
 */
package com.pribelix.qdhd.ui.settings;

import android.view.View;
import android.widget.AdapterView;

class PrintGoodsLongClickListener implements AdapterView.OnItemLongClickListener {
    final ActivityPrintSettings activity;

    PrintGoodsLongClickListener(ActivityPrintSettings a) {
        activity = a;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
            int position, long id) {
        activity.toDeleteGoods(position);
        return false;
    }
}
