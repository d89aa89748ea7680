/*
 * Turns the server's JSON reply to an upload into local state. The reply is parsed into the shared
 * AppDataHolder, each per-record result code is applied to the matching local table, and problem
 * records plus a final summary are written to the activity's progress list. onPreExecute posts a
 * start message and uploadRecords runs on the worker thread. onPostExecute then hands the Boolean
 * to catchUploadResult, which reports the outcome, deletes old uploaded records by the cache-days
 * choice, recounts pending records and broadcasts refresh intents.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.BtypeLocationDao;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.MobileCheckInDao;
import com.pribelix.qdhd.dao.OperaterLocationDao;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.datainfo.entity.UploadResultEntity;
import com.pribelix.qdhd.service.JsonDataHandler;
import com.pribelix.qdhd.ui.base.ReceiverManager;

import java.util.List;

/**
 * The task to upload the local records.
 * 
 */
class UploadTask extends AsyncTask<Object, Object, Boolean> {

	final Activity_TaskProgress activity;
	/**
	 * Set from params[1] in uploadRecords and read after the loop. A value of 0 selects the
	 * document summary, and any other value selects the check-in and location summary.
	 */
	int mode;
	
	UploadTask(Activity_TaskProgress activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return uploadRecords(params);
	}

	@SuppressWarnings("unchecked")
	protected Boolean uploadRecords(Object... params) {
		// params[1] must be an Integer, or the cast throws ClassCastException on the worker
		// thread. params[0] may be anything whose toString is the reply JSON.
		mode = (Integer) params[1];
		String json = params[0].toString();
		JsonDataHandler jdh = JsonDataHandler.getInstance();
		
		// Parsing leaves its outcome in the AppDataHolder singleton instead of returning it, so
		// the holder is read right after this call. Message type 1 makes the task return false,
		// and catchUploadResult then shows the holder's content string.
		jdh.handleJsonInfoData(json, 3);
		AppDataHolder dataHolder = AppDataHolder.getInstance();
		if (dataHolder.getMessageType() == 1) {
			return false;
		}
		// The per-record results arrive as the holder's tag, and a null tag also yields false.
		List<UploadResultEntity> uploadResults = (List<UploadResultEntity>)dataHolder.getTag();
		if (uploadResults == null) {
			return false;
		}
		
		DlyNdxOrderDao dao = new DlyNdxOrderDao(activity.myApplication);
		DlyndxDao dlyndxDao = new DlyndxDao(activity.myApplication);
		StockCheckDao checkDao = new StockCheckDao(activity.myApplication);
		MobileCheckInDao mobileCheckInDao = new MobileCheckInDao(activity.myApplication);
		OperaterLocationDao locationDao = new OperaterLocationDao(activity.myApplication);
		BtypeLocationDao btypeLocationDao = new BtypeLocationDao(activity.myApplication);
		
		// totalCount includes results that no branch below matches, so the category counts need
		// not add up to it. For example, results 1-0, 1-2 and 3-2 give total 3, success 1, draft 1
		// and failed 2.
		int totalCount = uploadResults.size();
		int successCount = 0;
		int checkinCount = 0;
		int locationCount = 0;
		int toBtypeCount = 0;
		int draftCount = 0;
		int failedCount = 0;
		int finishedCount = 0;
		int needAuditCount = 0;
		
		// each result code is "<record type>-<state>"
		for (int idx = 0; idx < uploadResults.size(); idx++) {
			UploadResultEntity entity = uploadResults.get(idx);
			// In every branch that updates a row, states 0, 1, 3 and 4 set upload flag 1 and count
			// as success, while state 2 sets flag 2 and counts as failed. The branches differ in
			// which DAO owns the record type and whether the error code is stored.
			if (entity.getResult().equalsIgnoreCase("1-0")) {
				dao.UpdateIsUpLoad(entity.getVchcodeInLocal(),1, null);
				successCount++;
				draftCount++;
				
			} else if (entity.getResult().equalsIgnoreCase("6-0")) {
				mobileCheckInDao.UpdateIsUpLoad(entity.getVchcodeInLocal(),1);
				successCount++;
				checkinCount++;
				
			} else if (entity.getResult().equalsIgnoreCase("7-0")) {
				locationDao.UpdateIsUpLoad(entity.getVchcodeInLocal(),1);
				successCount++;
				locationCount++;
				
			} else if (entity.getResult().equalsIgnoreCase("8-0")) {
				btypeLocationDao.UpdateIsUpLoad(entity.getVchcodeInLocal(),1);
				successCount++;
				toBtypeCount++;
				
			} else if (entity.getResult().equalsIgnoreCase("6-1")) {
				// A failed check-in only adds a message, and its local upload flag is left as it
				// was.
				failedCount++;
				activity.addProgressItem();
				String userName = mobileCheckInDao.getCheckOpterateName(entity.getVchcodeInLocal());
				activity.appendMessage(userName + "巡店数据上传到服务器后，保存失败！错误信息：" + UploadResultEntity.getErrorCodeDesc(entity.getErrorCode()));
				
			} else if (entity.getResult().equalsIgnoreCase("1-1")) {
				// A draft whose posting failed still counts as both success and draft, and its
				// error code is kept on the local row.
				dao.UpdateIsUpLoad(entity.getVchcodeInLocal(),1, entity.getErrorCode());
				draftCount++;
				successCount++;
				activity.addProgressItem();
				// The order is read back after its flag update just to put its number into the
				// message.
				DlyNdxOrderEntity orderEntity = dao.getDlyNdxOrder(activity.myApplication, entity.getVchcodeInLocal());
				activity.appendMessage("订单:" + orderEntity.getNumber() + "上传到服务器后，存草稿成功，过账失败！错误信息："
						+ UploadResultEntity.getErrorCodeDesc(entity.getErrorCode()));
				
			} else if (entity.getResult().equalsIgnoreCase("1-2")) {
				dao.UpdateIsUpLoad(entity.getVchcodeInLocal(),2, entity.getErrorCode());
				failedCount++;
				activity.addProgressItem();
				DlyNdxOrderEntity orderEntity = dao.getDlyNdxOrder(activity.myApplication, entity.getVchcodeInLocal());
				activity.appendMessage("订单:" + orderEntity.getNumber() + "上传到服务器后，存草稿失败，过账失败！错误信息："
						+ UploadResultEntity.getErrorCodeDesc(entity.getErrorCode()));
				
			} else if (entity.getResult().equalsIgnoreCase("1-3")) {
				dao.UpdateIsUpLoad(entity.getVchcodeInLocal(),1, null);
				successCount++;
				finishedCount++;
				
			} else if (entity.getResult().equalsIgnoreCase("1-4")) {
				dao.UpdateIsUpLoad(entity.getVchcodeInLocal(),1, entity.getErrorCode());
				needAuditCount++;
				successCount++;
				activity.addProgressItem();
				DlyNdxOrderEntity orderEntity = dao.getDlyNdxOrder(activity.myApplication, entity.getVchcodeInLocal());
				activity.appendMessage("订单:" + orderEntity.getNumber() + "上传服务器成功，需要审核！提示信息："
						+ UploadResultEntity.getErrorCodeDesc(entity.getErrorCode()));
				
			} else if (entity.getResult().equalsIgnoreCase("2-0")
					|| entity.getResult().equalsIgnoreCase("4-0")
					|| entity.getResult().equalsIgnoreCase("9-0")
					|| entity.getResult().equalsIgnoreCase("5-0")) {
				// These four record types share DlyndxDao. The entity is loaded first because
				// UpdateIsUpLoad takes it as an argument.
				DlyndxEntity de = dlyndxDao.getDlyndx(activity.myApplication, entity.getVchcodeInLocal());
				dlyndxDao.UpdateIsUpLoad(entity.getVchcodeInLocal(),1, null, de);
				successCount++;
				draftCount++;
				
			} else if (entity.getResult().equalsIgnoreCase("2-1")
					|| entity.getResult().equalsIgnoreCase("4-1")
					|| entity.getResult().equalsIgnoreCase("9-1")
					|| entity.getResult().equalsIgnoreCase("5-1")) {
				draftCount++;
				successCount++;
				activity.addProgressItem();
				// Loaded before the flag update, so the message and the UpdateIsUpLoad call below
				// use the same entity.
				DlyndxEntity de = dlyndxDao.getDlyndx(activity.myApplication, entity.getVchcodeInLocal());
				activity.appendMessage("单据:" + de.getNumber() + "上传到服务器后，存草稿成功，过账失败！错误信息："
						+ UploadResultEntity.getErrorCodeDesc(entity.getErrorCode()));
				dlyndxDao.UpdateIsUpLoad(entity.getVchcodeInLocal(),1, entity.getErrorCode(), de);
			} else if (entity.getResult().equalsIgnoreCase("2-2")
					|| entity.getResult().equalsIgnoreCase("4-2")
					|| entity.getResult().equalsIgnoreCase("9-2")
					|| entity.getResult().equalsIgnoreCase("5-2")) {
				DlyndxEntity de = dlyndxDao.getDlyndx(activity.myApplication, entity.getVchcodeInLocal());
				dlyndxDao.UpdateIsUpLoad(entity.getVchcodeInLocal(),2, entity.getErrorCode(), de);
				failedCount++;
				activity.addProgressItem();
				activity.appendMessage("单据：" + de.getNumber() + "上传到服务器后，存草稿失败，过账失败！错误信息："
						+ UploadResultEntity.getErrorCodeDesc(entity.getErrorCode()));
				
			} else if (entity.getResult().equalsIgnoreCase("2-3")
					|| entity.getResult().equalsIgnoreCase("4-3")
					|| entity.getResult().equalsIgnoreCase("9-3")
					|| entity.getResult().equalsIgnoreCase("5-3")) {
				successCount++;
				finishedCount++;
				DlyndxEntity de = dlyndxDao.getDlyndx(activity.myApplication, entity.getVchcodeInLocal());
				dlyndxDao.UpdateIsUpLoad(entity.getVchcodeInLocal(),1, null, de);
				
			} else if (entity.getResult().equalsIgnoreCase("2-4")
					|| entity.getResult().equalsIgnoreCase("4-4")
					|| entity.getResult().equalsIgnoreCase("9-4")
					|| entity.getResult().equalsIgnoreCase("5-4")) {
				needAuditCount++;
				successCount++;
				activity.addProgressItem();
				DlyndxEntity de = dlyndxDao.getDlyndx(activity.myApplication, entity.getVchcodeInLocal());
				activity.appendMessage("单据:" + de.getNumber() + "上传服务器成功，需要审核！提示信息："
						+ UploadResultEntity.getErrorCodeDesc(entity.getErrorCode()));
				dlyndxDao.UpdateIsUpLoad(entity.getVchcodeInLocal(),1, entity.getErrorCode(), de);
				
			} else if (entity.getResult().equalsIgnoreCase("3-0")) {
				checkDao.UpdateIsUpLoad(entity.getVchcodeInLocal(),1, null);
				successCount++;
				draftCount++;
				
			} else if (entity.getResult().equalsIgnoreCase("3-2")) {
				checkDao.UpdateIsUpLoad(entity.getVchcodeInLocal(),2, entity.getErrorCode());
				failedCount++;
				activity.addProgressItem();
				// The stock-check record may be absent, in which case the message carries an empty
				// date.
				StockCheckEntity checkEntity = checkDao.getStockCheckByVchcode(entity.getVchcodeInLocal());
				String checkDate = "";
				if (checkEntity != null) {
					checkDate = checkEntity.getDate();
				}
				activity.appendMessage("盘点单：" + checkDate + "上传到服务器后，存盘点单失败！错误信息：" + UploadResultEntity.getErrorCodeDesc(entity.getErrorCode()));
			}
			
		}
		
		// One more progress item is added after all per-record messages to hold the summary line.
		activity.addProgressItem();
		// For example, mode 0 with results 1-0, 1-4 and 2-2 gives total 3, success 2, draft 1,
		// finished 0, audit 1 and failed 1.
		if (mode == 0) {
			activity.appendMessage("总共上传" + totalCount + "条数据，其中：上传成功" + successCount + "条，草稿单据" + draftCount + "张，过账单据" + finishedCount + "张"
					+ "，待审核" + needAuditCount + "张，失败" + failedCount + "张");
		} else {
			activity.appendMessage("总共上传" + totalCount + "条数据，其中：成功" + successCount + "条巡店定位" + checkinCount + "条，操作员定位"
					+ locationCount + "条，往来单位位置" + toBtypeCount + "条 ");
		}
		
		try {
			// Pauses the worker for half a second before returning, which delays onPostExecute by
			// the same time.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the UI thread, so this sleep holds that thread for half a second
		// before the start message appears.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		activity.addProgressItem();
		activity.showMessageById(R.string.progress_upload_start, 200);
    	
    	super.onPreExecute();
	};
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		catchUploadResult(result);
	}
	
	/**
	 * catch the results of upload.
	 * @param result
	 */
	protected void catchUploadResult(Boolean result) {
		// This method is the whole onPostExecute body and runs on the UI thread. The base
		// AsyncTask call does nothing.
		super.onPostExecute(result);
		activity.addProgressItem();
		
		// A false result comes from one of the two early returns in uploadRecords, and the text
		// shown is then whatever the parser left in AppDataHolder.
		if (result) {
			activity.showMessageById(R.string.progress_upload_succ, 100);
		}else {
			AppDataHolder dataHolder = AppDataHolder.getInstance();
			activity.appendProgressMessage(dataHolder.getContentString(activity.myApplication), 100);
		}
		
		//delete the records before the date.
        String days = "0";
        // innerDays stays 0 unless the limit radio is checked, the all radio is not, and the day
        // field is non-empty. For example, limit checked with text 3 gives 3, while empty text or
        // the all radio gives 0.
        int innerDays = 0;
		if (activity.radioCacheDaysLimit.isChecked() && !activity.radioCacheDaysAll.isChecked()) {
			days = activity.editCacheDays.getText().toString();
			if (!TextUtils.isEmpty(days)) {
				innerDays = Integer.valueOf(days);
			}
		} else if (!activity.radioCacheDaysLimit.isChecked() && activity.radioCacheDaysAll.isChecked()) {
		}
        
		// Cleanup runs whether or not the upload succeeded. The same day count is applied in turn
		// to the order, document and stock-check tables.
		activity.addProgressItem();
		activity.appendMessage("清除" + innerDays + "日以前上传成功的单据数据");
	    DlyNdxOrderDao dao = new DlyNdxOrderDao(activity.myApplication);
		dao.DeleteUpLoad(innerDays);
		DlyndxDao dlyDao = new DlyndxDao(activity.myApplication);
		dlyDao.DeleteUpLoad(innerDays);
		StockCheckDao checkDao = new StockCheckDao(activity.myApplication);
		checkDao.DeleteUpLoad(innerDays);
		
		// refresh the number of records after upload.
		SyncDbWriter dbWrite = new SyncDbWriter(activity.myApplication);
		// Counts are recomputed after the deletions above, so the text views reflect both the new
		// upload flags and the removed rows.
		activity.needUploadCount = dbWrite.getNeedUpCount();
	    activity.localSaveCount = dbWrite.getAllSaveCount();
	    activity.setTextViewData();
	    // Both broadcasts are sent only after the counts and text views are refreshed, so any
	    // receiver that reloads sees the state after the upload.
	    activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
 		activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
	}
	
}
