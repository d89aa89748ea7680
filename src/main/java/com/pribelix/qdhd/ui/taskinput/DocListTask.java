/*
 * Loads the pending-document list for Activity_WaitForCheck. In the background, the user is
 * checked with the id, database name and IMEI from the app's user context. On success, with a
 * message type other than 1, the four search fields are copied into searchEntity, getDocList is
 * called, and 0 is returned; otherwise 1 is returned. onPostExecute dismisses dialog 8620 and then
 * sends message 1001 for 0, toasts AppDataHolder's content string for 1, and shows an IO error
 * toast for null.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.service.CompanyService;

class DocListTask extends AsyncTask<Object, Object, Object> {

	final Activity_WaitForCheck activity;

	DocListTask(Activity_WaitForCheck activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		CompanyService companyService = new CompanyService(activity.myApplication);
		// 获取待受理单号列表
		if (companyService.checkUsers(activity.myApplication, activity.myApplication
				.getStaticUserInfo().getActionContextEntity().getUserId(),
				activity.myApplication.getStaticUserInfo().getActionContextEntity()
						.getDbName(), activity.myApplication.getStaticUserInfo()
						.getActionContextEntity().getClientIMEI())
				&& AppDataHolder.getInstance().getMessageType() != 1) {
			// The fields are read when the task runs, so the criteria reflect whatever is in them
			// at that moment.
			String startDate = activity.startDateEdit.getText()
					.toString();
			String endDate = activity.endDateEdit.getText()
					.toString();
			String number = activity.numberEdit.getText()
					.toString();
			String summary = activity.summaryEdit.getText()
					.toString();
			activity.searchEntity.setStartDate(startDate);
			activity.searchEntity.setEndDate(endDate);
			activity.searchEntity.setNumber(number);
			activity.searchEntity.setSummary(summary);
			companyService.getDocList(activity.myApplication, activity.searchEntity);
		} else {
			// Either a failed user check or message type 1 leads here, and both show the same
			// AppDataHolder message.
			return 1;
		}

		return 0;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		activity.dismissMyDialog(8620);
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.dismissMyDialog(8620);
		if (result == null) {
			// 异常处理
			ToastUtil.showToasShort(activity, R.string.dialog_error_ioException);
		} else {
			// The result is an Integer, so parsing its string form yields 0 or 1.
			int ret = Integer.parseInt(result.toString());
			if (ret == 0) {
				activity.handler
						.sendEmptyMessage(1001);
			} else if (ret == 1) {
				ToastUtil.showToasShort(activity,
						AppDataHolder.getInstance().getContentString(activity.myApplication));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620,this);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
	}
}
