/*
 * Loads one page of BtypeEntity search results off the UI thread and shows them in
 * Activity_SearchCompany. doInBackground reads the code and full-name filters, stores the total
 * match count in the activity's lastCount and fills the activity's resultList. onPostExecute then
 * re-adds the list footer and pushes resultList to the adapter. A dialog is shown before the work
 * and dismissed on completion or cancel.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.BtypeDao;

// 执行搜索操作
class CompanySearchTask extends AsyncTask<Object, Object, Object> {

	final Activity_SearchCompany activity;

	CompanySearchTask(Activity_SearchCompany company) {
		this.activity = company;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// Callers must pass the code filter first and the full name second, both as Strings.
		String code = (String) arg0[0];
		String fullname = (String) arg0[1];
		BtypeDao br = new BtypeDao(activity.myApplication);
		activity.lastCount = br.getBtypeEntityCount(code, fullname);
		// Page size is 5, so the offset is pageIndex times 5: pageIndex 2 starts at row 10.
		br.searchBtypeEntity(code, fullname, activity.pageIndex
				* 5, 5, activity.resultList,
				0);
		return activity.resultList;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (activity.resultList.size() == 0)
			ToastUtil.showToasShort(activity, R.string.msg_has_no_data_show);

		// Removing before adding keeps a single footer across repeated searches.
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
