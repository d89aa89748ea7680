/*
 * Loads one page of BtypeEntity records for Activity_selectReceivePay in a background thread. The
 * task fills the activity's entities vector and sets lastCount to the total match count. On
 * completion it re-adds the footer to the resultList view and passes entities to resultAdapter. A
 * dialog covers the work from onPreExecute until completion or cancel.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.BtypeDao;

// 执行搜索操作
class ReceivePaySearchTask extends AsyncTask<Object, Object, Object> {

	final Activity_selectReceivePay activity;

	ReceivePaySearchTask(Activity_selectReceivePay activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {

		// Expects the code filter then the full name, both as Strings.
		String code = (String) params[0];
		String fullname = (String) params[1];
		BtypeDao dao = new BtypeDao(activity.myApplication);
		activity.lastCount = dao.getBtypeEntityCount(code, fullname);
		// The offset uses a fixed page of 5, so pageIndex 4 starts at 20, while the activity's
		// pageSize goes in as the last argument.
		dao.searchBtypeEntity(code, fullname,
				activity.pageIndex * 5, 5,
				activity.entities, activity.pageSize);
		return activity.entities;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (activity.entities.size() == 0)
			ToastUtil.showToasShort(activity, R.string.msg_has_no_data_show);

		// Re-adding after removal keeps the footer single across searches.
		activity.resultList.removeFooterView(activity.footerView);
		activity.resultList.addFooterView(activity.footerView, null, false);
		activity.resultAdapter.setViewData(activity.entities);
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
