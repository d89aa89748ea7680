/*
 * Background task that takes the server's upload response, records each uploaded record's outcome
 * in the local tables and logs a summary to the activity. doInBackground hands its parameters to
 * uploadRecords. The resulting Boolean reaches showUploadResult through onPostExecute, which shows
 * a status or error message, deletes old uploaded data by a configured day count and sends two
 * broadcasts. Outcomes are read from what the JSON handler leaves in the AppDataHolder singleton,
 * and all output goes through the activity's progress and log calls.
 */
package com.pribelix.qdhd.ui.base;

import android.content.Intent;
import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.BtypeLocationDao;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.MobileCheckInDao;
import com.pribelix.qdhd.dao.OperaterLocationDao;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.datainfo.entity.UploadResultEntity;
import com.pribelix.qdhd.service.JsonDataHandler;
import com.pribelix.qdhd.util.NumberFormatUtil;

import java.util.List;

class UploadTask extends AsyncTask {
	
	final BaseActivity activity;
	UploadTask(BaseActivity activity){
		
		this.activity = activity;
	}
	
	/**
	 * 处理上传结果（比如，订货单、巡店数据等），更新本地单据的上传状态
	 * @param params 第一个参数为服务器返回的上传结果
	 * @return 是否处理成功
	 */
	protected Boolean uploadRecords(Object... params) {
		// Starts true and turns false only when the holder reports message type 1 or supplies no
		// result list; failures of single records still return true.
		Boolean result = true;
		// params[0] must be non-null; its text is the server response handed to the parser.
		String jsonString = params[0].toString();
		JsonDataHandler handler = JsonDataHandler.getInstance();
		// Parse mode 3 is passed to the shared JSON handler; the outcome is then read from
		// AppDataHolder rather than returned by this call.
		handler.handleJsonInfoData(jsonString, 3);
		AppDataHolder holder = AppDataHolder.getInstance();
		if (holder.getMessageType() == 1) {

			result = false;
		} else {

			@SuppressWarnings("unchecked")
			List<UploadResultEntity> list = (List<UploadResultEntity>) holder.getTag();
			if (list != null) {
				DlyNdxOrderDao dlyNdxOrderDao = new DlyNdxOrderDao(
						activity.myApplication);
				DlyndxDao dlyndxDao = new DlyndxDao(activity.myApplication);
				StockCheckDao stockCheckDao = new StockCheckDao(activity.myApplication);
				MobileCheckInDao mobileCheckInDao = new MobileCheckInDao(
						activity.myApplication);
				OperaterLocationDao operaterLocationDao = new OperaterLocationDao(
						activity.myApplication);
				BtypeLocationDao btypeLocationDao = new BtypeLocationDao(
						activity.myApplication);
				// total counts every entry, including entries whose code matches no branch below;
				// such entries change no table and no other counter.
				int total = list.size();
				// successCount rises for every recorded upload, including drafts whose posting
				// failed; errorCount rises for 6-1 and each -2 code, so success plus error can
				// fall short of total.
				int successCount = 0, errorCount = 0, 
				    draftCount = 0, postedCount = 0, auditCount = 0, 
				    checkCount = 0, operaterCount = 0, btypeCount = 0;
				for (int i = 0; i < list.size(); i++) {
					UploadResultEntity resultEntity = list.get(i);
					// Each code is a record kind, a dash and an outcome. Kind 1 goes to the order
					// table; 2, 4, 5 and 9 go to the dlyndx table; 3 to stock checks; 6 to
					// check-ins; 7 to operator locations; 8 to btype locations. Going by the log
					// texts, outcome 1 means the draft was saved but not posted, 2 means saving
					// failed, 3 means posted and 4 means awaiting audit. Outcome 0 counts as a
					// success with no log line.
					if (resultEntity.getResult().equalsIgnoreCase("1-0")) {

						// Status 1 and a null error code are stored for the order's local voucher
						// code; this counts as both success and draft.
						dlyNdxOrderDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 1, null);
						successCount++;
						draftCount++;
					} else if (resultEntity.getResult().equalsIgnoreCase("6-0")) {

						mobileCheckInDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 1);
						successCount++;
						checkCount++;
					} else if (resultEntity.getResult().equalsIgnoreCase("7-0")) {

						operaterLocationDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 1);
						successCount++;
						operaterCount++;
					} else if (resultEntity.getResult().equalsIgnoreCase("8-0")) {

						btypeLocationDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 1);
						successCount++;
						btypeCount++;
					} else if (resultEntity.getResult().equalsIgnoreCase("6-1")) {
						
						// A 6-1 failure is only logged and counted; the check-in's upload status
						// is left as it was.
						activity.clearProgress();
						activity.appendLog(
										mobileCheckInDao
												.getCheckOpterateName(resultEntity
														.getVchcodeInLocal())
												+ "巡店数据上传到服务器后，保存失败！错误信息："
												+ UploadResultEntity.getErrorCodeDesc(resultEntity.getErrorCode()));
						errorCount++;

					} else if (resultEntity.getResult().equalsIgnoreCase("1-1")) {

						DlyNdxOrderEntity entity;
						// The draft was saved although posting failed, so the order still gets
						// status 1, now with the error code kept, and counts as both success and
						// draft.
						dlyNdxOrderDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 1, resultEntity
								.getErrorCode());
						draftCount++;
						successCount++;
						activity.clearProgress();entity = dlyNdxOrderDao
								.getDlyNdxOrder(activity.myApplication, resultEntity
										.getVchcodeInLocal());
						activity.appendLog("订单:"
										+ entity.getNumber()
										+ "上传到服务器后，存草稿成功，过账失败！错误信息："
										+ UploadResultEntity
												.getErrorCodeDesc(resultEntity
														.getErrorCode()));

					} else if (resultEntity.getResult().equalsIgnoreCase("1-2")) {
						
						DlyNdxOrderEntity entity;

						// Status 2 with the error code records this order as failed; it adds to
						// errorCount only.
						dlyNdxOrderDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 2, resultEntity
								.getErrorCode());
						errorCount++;

						activity.clearProgress();
						entity = dlyNdxOrderDao.getDlyNdxOrder(activity.myApplication,
										resultEntity.getVchcodeInLocal());
						activity.appendLog("订单:"+ entity.getNumber()
										+ "上传到服务器后，存草稿失败，过账失败！错误信息："
										+ UploadResultEntity
												.getErrorCodeDesc(resultEntity
														.getErrorCode()));

					} else if (resultEntity.getResult().equalsIgnoreCase("1-3")) {
						
						// 1-3 counts as posted, not as draft, so each 1-x order lands in exactly
						// one of draft, posted, audit or error.
						dlyNdxOrderDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 1, null);
						successCount++;
						postedCount++;
					} else if (resultEntity.getResult().equalsIgnoreCase("1-4")) {
						
						DlyNdxOrderEntity entity;

						// Awaiting audit still counts as success; the error code is stored with
						// status 1 and its description is logged as a notice.
						dlyNdxOrderDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 1, resultEntity
								.getErrorCode());
						auditCount++;
						successCount++;

						activity.clearProgress();
						entity = dlyNdxOrderDao.getDlyNdxOrder(activity.myApplication,
										resultEntity.getVchcodeInLocal());
						activity.appendLog("订单:"+ entity.getNumber()
										+ "上传服务器成功，需要审核！提示信息："
										+ UploadResultEntity
												.getErrorCodeDesc(resultEntity
														.getErrorCode()));

					} else if (resultEntity.getResult().equalsIgnoreCase("2-0")
							|| resultEntity.getResult().equalsIgnoreCase("4-0")
							|| resultEntity.getResult().equalsIgnoreCase("5-0")
							|| resultEntity.getResult().equalsIgnoreCase("9-0")) {
						
						DlyndxEntity entity;
						
						successCount++;
						draftCount++;
						// The dlyndx entity is loaded first because UpdateIsUpLoad takes it as its
						// last argument.
						entity = dlyndxDao.getDlyndx(activity.myApplication, resultEntity
								.getVchcodeInLocal());
						dlyndxDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 1, null, entity);

					} else if (resultEntity.getResult().equalsIgnoreCase("2-1")
							|| resultEntity.getResult().equalsIgnoreCase("4-1")
							|| resultEntity.getResult().equalsIgnoreCase("5-1")
							|| resultEntity.getResult().equalsIgnoreCase("9-1")) {
						
						DlyndxEntity entity;
						
						// As with 1-1 for orders, outcome 1 here counts as draft and success even
						// though posting failed.
						draftCount++;
						successCount++;

						activity.clearProgress();
						entity = dlyndxDao.getDlyndx(activity.myApplication, resultEntity
								.getVchcodeInLocal());
						activity.appendLog("单据:"+ entity.getNumber()
										+ "上传到服务器后，存草稿成功，过账失败！错误信息："
										+ UploadResultEntity
												.getErrorCodeDesc(resultEntity
														.getErrorCode()));
						dlyndxDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 1, resultEntity
								.getErrorCode(), entity);

					} else if (resultEntity.getResult().equalsIgnoreCase("2-2")
							|| resultEntity.getResult().equalsIgnoreCase("4-2")
					        || resultEntity.getResult().equalsIgnoreCase("9-2")
					        || resultEntity.getResult().equalsIgnoreCase("5-2")) {
						
						DlyndxEntity entity;
						
						// The entity is fetched before the update, because both the status 2
						// update and the log line that prints its number use it.
						entity = dlyndxDao.getDlyndx(activity.myApplication, resultEntity
								.getVchcodeInLocal());
						dlyndxDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 2, resultEntity
								.getErrorCode(), entity);
						errorCount++;

						activity.clearProgress();
						activity.appendLog("单据："+ entity.getNumber()
										+ "上传到服务器后，存草稿失败，过账失败！错误信息："
										+ UploadResultEntity
												.getErrorCodeDesc(resultEntity
														.getErrorCode()));

					} else if (resultEntity.getResult().equalsIgnoreCase("2-3")
							|| resultEntity.getResult().equalsIgnoreCase("4-3")
							|| resultEntity.getResult().equalsIgnoreCase("9-3")
							|| resultEntity.getResult().equalsIgnoreCase("5-3")) {
						
						DlyndxEntity entity;
						
						// Outcome 3 counts as posted and is stored with status 1 and no error
						// code.
						successCount++;
						postedCount++;
						entity = dlyndxDao.getDlyndx(activity.myApplication, resultEntity
								.getVchcodeInLocal());
						dlyndxDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 1, null, entity);

					} else if (resultEntity.getResult().equalsIgnoreCase("2-4")
							|| resultEntity.getResult().equalsIgnoreCase("4-4")
							|| resultEntity.getResult().equalsIgnoreCase("9-4")
							|| resultEntity.getResult().equalsIgnoreCase("5-4")) {
						
						DlyndxEntity entity;
						
						auditCount++;
						successCount++;

						activity.clearProgress();
						entity = dlyndxDao.getDlyndx(activity.myApplication, resultEntity
								.getVchcodeInLocal());
						activity.appendLog("单据:"+ entity.getNumber()
										+ "上传服务器成功，需要审核！提示信息："
										+ UploadResultEntity
												.getErrorCodeDesc(resultEntity
														.getErrorCode()));
						dlyndxDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 1, resultEntity
								.getErrorCode(), entity);

					} else if (resultEntity.getResult().equalsIgnoreCase("3-0")) {
						
						// A saved stock check counts as posted and gets status 1 with no error
						// code.
						stockCheckDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 1, null);
						successCount++;
						postedCount++;
					} else if (resultEntity.getResult().equalsIgnoreCase("3-2")) {

						StockCheckEntity entity;
						
						stockCheckDao.UpdateIsUpLoad(resultEntity
								.getVchcodeInLocal(), 2, resultEntity
								.getErrorCode());
						errorCount++;

						activity.clearProgress();
						// Stock checks are named in the log by their date, not by a number.
						entity = stockCheckDao
								.getStockCheck(resultEntity.getVchcodeInLocal());
						activity.appendLog("盘点单："+ entity.getDate()
										+ "上传到服务器后，存盘点单失败！错误信息："
										+ UploadResultEntity
												.getErrorCodeDesc(resultEntity
														.getErrorCode()));
					}
				}
				
				// Example: codes 1-0, 2-4, 3-2 and an unmatched x-9 give total 4, success 2, draft
				// 1, posted 0, audit 1 and failed 1.
				activity.clearProgress();
				activity.appendLog("总共上传" + total + "条数据，其中：" + "上传成功"
						+ successCount + "条，" + "草稿单据" + draftCount + "张，"
						+ "过账单据" + postedCount + "张，" + "待审核" + auditCount
						+ "张，" + "失败" + errorCount + "张");

			} else
				result = false;
		}
		return result;
	}
	
	/**
	 * Runs on the main thread through onPostExecute; result must be non-null because it is unboxed
	 * below.
	 */
	protected void showUploadResult(Boolean result) {
		super.onPostExecute(result);
		activity.clearProgress();

		// On success a fixed status string is shown; on failure the holder's current message text
		// is shown instead.
		if (result.booleanValue()) {

			activity.showStatus(R.string.toast_after_upload, 100);
		} else {

			AppDataHolder holder = AppDataHolder.getInstance();
			activity.showMessage(holder.getContentString(activity.myApplication), 100);
		}

		// Cleanup runs after either outcome. createSave first receives the application context.
		// getCacheDays is then called with 7 and the key cache_days, and the day count it returns
		// is logged and passed to the order, dlyndx and stock check tables.
		NumberFormatUtil.createSave(activity.myApplication.getContext());
		int cacheDays = NumberFormatUtil.getCacheDays(7, "cache_days");
		activity.clearProgress();
		activity.appendLog("清除" + cacheDays + "日以前上传成功的单据数据");
		DlyNdxOrderDao orderDao = new DlyNdxOrderDao(activity.myApplication);
		orderDao.DeleteUpLoad(cacheDays);
		DlyndxDao dlyndxDao = new DlyndxDao(activity.myApplication);
		dlyndxDao.DeleteUpLoad(cacheDays);
		StockCheckDao stockCheckDao = new StockCheckDao(activity.myApplication);
		stockCheckDao.DeleteUpLoad(cacheDays);
		// Both broadcasts are sent only after the deletions above have run, so their receivers are
		// notified after the cleanup.
		Intent intent = new Intent(ReceiverManager.ACTION_TASK_INPUT);
		activity.sendBroadcast(intent);
		intent = new Intent(ReceiverManager.ACTION_TASK_SEARCH);
		activity.sendBroadcast(intent);

	}
	@Override
	protected void onPostExecute(Object result) {
		showUploadResult((Boolean)result);	
	}
	@Override
	protected void onPreExecute() {
		activity.clearProgress();
		activity.showProgress(R.string.uploading_auto);
		activity.clearProgress();
		activity.showProgress(R.string.uploading_auto);
		super.onPreExecute();
	}
	@Override
	protected Object doInBackground(Object... params) {
		return this.uploadRecords(params);	
	}
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}
}
