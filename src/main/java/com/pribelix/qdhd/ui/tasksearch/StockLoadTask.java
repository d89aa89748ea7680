/*
 * Loads one page of stock records for Activity_selectStock in the background and hands it to the
 * activity's handler. The start index is set from pageIndex times the params' limit. The page is
 * appended to the activity's goodsList, and lastCount takes the total match count. onPostExecute
 * wraps the page in a Bundle under "Vector", the key StockTotalHandler reads, and sends it as a
 * Message.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.dao.GoodsStocksDao;
import com.pribelix.qdhd.datainfo.entity.GoodsStocksEntity;

import java.util.Vector;

class StockLoadTask extends AsyncTask<Object, Object, Object> {
	final Activity_selectStock activity;

	StockLoadTask(Activity_selectStock activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {

		GoodsStocksDao dao = new GoodsStocksDao(activity.myApplication);
		// Must run before the search so the query uses this page's offset: limit 20 and pageIndex
		// 3 start at 60.
		activity.searchParams.setStartIndex(activity.pageIndex
				* activity.searchParams.getLimit());
		Vector<GoodsStocksEntity> list = dao.searchGoodsStocksEntity(
				(MyApplication) activity.getApplication(),
				activity.searchParams);
		activity.lastCount = dao
				.searchGoodsStocksEntitySize(activity.searchParams);
		// Appends rather than replaces, so goodsList holds every loaded page; the handler's total
		// sums over all of them.
		activity.goodsList.addAll(list);

		activity.lastCount = dao
				.searchGoodsStocksEntitySize(activity.searchParams);

		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Message msg = new Message();
		// Only this page is sent; the handler binds it to the result container.
		Vector<GoodsStocksEntity> list = (Vector<GoodsStocksEntity>) result;
		Bundle data = new Bundle();
		data.putSerializable("Vector", list);
		msg.setData(data);
		activity.handler.sendMessage(msg);
		activity.dismissMyDialog(8620);
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620);
		super.onPreExecute();
	}
}
