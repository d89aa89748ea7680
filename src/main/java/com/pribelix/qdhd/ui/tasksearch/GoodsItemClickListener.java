/*
 * Opens the goods editor when a search result row is tapped, by running a GoodsImageLoadTask for
 * the entity at that position in the activity's resultList.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.widget.AdapterView;

class GoodsItemClickListener implements AdapterView.OnItemClickListener {

	final Activity_SearchGoods activity;

	GoodsItemClickListener(Activity_SearchGoods actSelectGoods2) {

		this.activity = actSelectGoods2;
	}

	public void onItemClick(AdapterView<?> parent, View row, int position,
			long id) {

		// A new task per click, since an AsyncTask instance can be executed only once.
		GoodsImageLoadTask imageLoader = new GoodsImageLoadTask(activity);
		imageLoader.execute(activity.resultList.elementAt(position));

	}
}
