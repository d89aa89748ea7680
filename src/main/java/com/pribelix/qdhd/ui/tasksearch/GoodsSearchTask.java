/*
 * Loads one page of PtypeEntity search results off the UI thread for Activity_SearchGoods.
 * doInBackground takes the code and full-name filters, records the total match count in lastCount
 * and fills the activity's resultList. onPostExecute re-adds the footer and hands resultList to
 * the adapter. The dialog opened in onPreExecute is closed on completion or cancel.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.PtypeDao;

// 执行搜索操作
class GoodsSearchTask extends AsyncTask<Object, Object, Object> {

	final Activity_SearchGoods activity;

	GoodsSearchTask(Activity_SearchGoods actSelectGoods2) {
		this.activity = actSelectGoods2;
	}

	@Override
	protected Object doInBackground(Object... params) {

		// Callers pass the code filter first and the full name second, both as Strings.
		String code = (String) params[0];
		String fullname = (String) params[1];
		PtypeDao dao = new PtypeDao(activity.myApplication);
		activity.lastCount = dao.getPtypeEntityCount(code, fullname);
		// Five rows per page: pageIndex 3 reads from offset 15.
		dao.searchPtypeEntity(code, fullname, activity.pageIndex
				* 5, 5, activity.resultList, 0);
		return activity.resultList;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (activity.resultList.size() == 0)
			ToastUtil.showToasShort(activity, R.string.msg_has_no_data_show);

		// Remove then add, so repeated searches leave exactly one footer.
		activity.listView.removeFooterView(activity.footerView);
		activity.listView.addFooterView(activity.footerView, null, false);
		activity.adapter.setViewData(activity.resultList);
		activity.dismissMyDialog(8620);

	}

	protected void onPreExecute() {
		super.onPreExecute();
		activity.showMyDialog(8620);
	}

	protected void onCancelled() {
		super.onCancelled();
		activity.dismissMyDialog(8620);
	}
}
