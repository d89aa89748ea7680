/*
 * Handles the positive button of the goods delete dialog. It passes the clicked row view to the
 * activity, and then passes the list view too once the adapter's goods list is empty.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.view.View;

class GoodsDeleteConfirmListener implements DialogInterface.OnClickListener{

    final TaskInputGoodsAdapter adapter;
	private final View v;

    GoodsDeleteConfirmListener(TaskInputGoodsAdapter taskInputGoodsAdapter, View v) {
        this.adapter = taskInputGoodsAdapter;
        this.v = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.activity.onListener(v);
        // This check runs after the activity has handled the view, so a delete that empties the
        // list also gets a second call with the list view.
        if(adapter.goodsList.size()<=0){
    	   adapter.activity.onListener(adapter.listView);
       }
    }
}
