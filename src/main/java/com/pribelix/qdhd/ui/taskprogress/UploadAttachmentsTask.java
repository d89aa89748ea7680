/*
 * Uploads a list of media attachments one by one and records the results. doInBackground takes the
 * list from params[0], checks the server plugin version through activity.checkWsVersion and
 * AppDataHolder, then uploads each entity not yet uploaded. It logs a message per file and deletes
 * local files according to the cache-days setting. It returns 0 when done or when there is nothing
 * to upload, -1 when the holder reports message type 1, and -2 when the version check fails.
 * onPostExecute switches on that code; for 0 it writes each uploaded entity's state through
 * MediaInputDao and refreshes the activity's counts.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.file.ConfigFileCleaner;
import com.pribelix.qdhd.config.ConfigManager;
import com.pribelix.qdhd.dao.MediaInputDao;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;
import com.pribelix.qdhd.service.CompanyService;
import com.pribelix.qdhd.util.StringUtil;

import java.util.ArrayList;

/**
 * 批量上传附件异步任务
 * 
 */
class UploadAttachmentsTask extends AsyncTask{
	final Activity_TaskProgress activity;
	
	/**
	 * Starts empty so that a missing or null param still gives a list. doInBackground may replace
	 * it, and onPostExecute reads the upload flags set during the loop.
	 */
	ArrayList<MediaDataEntity>  entities = new ArrayList<MediaDataEntity>();
	
	UploadAttachmentsTask(Activity_TaskProgress activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		activity.state = 3;
		activity.addProgressItem();
		activity.showMessage(R.string.file_upload_prepare);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// No argument or a null argument keeps the empty list, which leads to result 0.
		Object data = params.length > 0 ? params[0] : null;
		if (data != null)
			entities = (ArrayList<MediaDataEntity>) data;
		if (entities.size() == 0) {
			activity.showMessage(R.string.base_data_none);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return 0;
		}
		activity.showMessage(R.string.base_data_preparedata);
		activity.checkWsVersion();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AppDataHolder holder = AppDataHolder.getInstance();
		// Message type 1 after checkWsVersion ends the task with -1, which onPostExecute reports
		// through the holder's content string.
		if (holder.getMessageType() == 1) {
			return -1;
		}
		String strWsVersion = holder.getTag() == null ? "" : holder.getTag().toString();
		String strLimitVersion = activity.myApplication.getStaticGlobalInfo().getServerVersion();
		// If compareVersion returns true for the stored limit and the reported plugin version, the
		// task returns -2. Otherwise a newly reported version is saved as the server version and
		// written to config.
		if (StringUtil.compareVersion(strLimitVersion, strWsVersion)) {
			return -2;
		} else {
			AppDataHolder returnST = AppDataHolder.getInstance();
			if (returnST.getTag() != null && !returnST.getTag().toString().equals(activity.myApplication.getStaticGlobalInfo().getServerVersion())) {
				activity.myApplication.getStaticGlobalInfo().setServerVersion(returnST.getTag().toString());
				ConfigManager manager = new ConfigManager(activity.myApplication);
				manager.writeXml(0);
			}
		}
		activity.showMessage(R.string.base_data_upload);
		// 上传设置-档案数据缓存天数判断
		int cacheDayScc = 0;
		// Cache days stay 0 unless the limited option is chosen and a day count is entered;
		// non-numeric text throws NumberFormatException. onPostExecute repeats the same rule, so
		// both steps use the same value.
		if(activity.radioFileCacheDaysLimit.isChecked() && !activity.radioFileCacheDaysAll.isChecked()) {
			String strCacheDay = activity.editFileCacheDays.getText().toString();
			if(!TextUtils.isEmpty(strCacheDay)) {
				cacheDayScc = Integer.valueOf(strCacheDay);
			}
		} else if(!activity.radioCacheDaysLimit.isChecked() && activity.radioCacheDaysAll.isChecked()) {
			cacheDayScc = 0;
		}
		int length = entities.size();
		if (length == 0)
			return 0;
		for (int i = 0; i < length; i++) {
			MediaDataEntity entity = entities.get(i);
			// Entities already marked as uploaded are skipped, but their index still counts in the
			// progress and message numbers.
			if (entity.getIsUpload() == 0) {
				// 显示：正在上传第（i + 1）个附件
				activity.addProgressItem();
				StringBuilder tmpBuilder = new StringBuilder();
				tmpBuilder.append("正在上传第");
				tmpBuilder.append(i + 1);
				tmpBuilder.append("个附件");
				String nowString = tmpBuilder.toString();
				// Progress shown before upload i of length; for example, i = 2 of 5 gives 40.
				int progress = (int) (i * 1.0 / length * 100);
				activity.appendProgressMessage(nowString, progress);
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (new CompanyService(activity.myApplication)
						.fileUpload(activity.myApplication, entity)) {
					ConfigFileCleaner cfileCleaner = new ConfigFileCleaner();
					String strFilePath = entity.getFilePath();
					tmpBuilder = new StringBuilder();
					tmpBuilder.append("第");
					tmpBuilder.append(i + 1);
					tmpBuilder.append("个附件上传成功！");
					String successString = tmpBuilder.toString();
					// 显示：第（i + 1）个附件上传成功
					activity.appendProgressMessage(successString, 100);
					// onPostExecute uses this flag to pick which entities to persist; a failed
					// upload leaves it at 0.
					entity.setIsUpload(1);
					// 上传成功后按缓存天数判断是否从本地删除
					if(entity.isDeleteFromLocal(cacheDayScc)) {
						if(cfileCleaner.deleteFile(strFilePath)) {
							// 显示：第（i + 1）个附件上传成功，且已从本地删除
							tmpBuilder = new StringBuilder();
							tmpBuilder.append("第");
							tmpBuilder.append(i + 1);
							tmpBuilder.append("个附件上传成功且已从本地删除缓存！");
							successString = tmpBuilder.toString();
							activity.appendProgressMessage(successString, 100);
						}
					}
				} else {
					tmpBuilder = new StringBuilder();
					tmpBuilder.append("第");
					tmpBuilder.append(i + 1);
					tmpBuilder.append("个附件上传失败！");
					String failedString = tmpBuilder.toString();
					// 显示：第（i + 1）个附件上传失败
					activity.appendProgressMessage(failedString, 100);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		String endString = activity.getResources().getString(
				R.string.base_data_upload_success);
		activity.addProgressItem();
		activity.appendMessage(endString);
		// Reached even if some uploads failed, because per-file failures are only shown as
		// messages, not in the result code.
		return 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		// A null result skips the switch, but activity.state is still reset.
		Integer resulted = (Integer) result;
		if (result !=null)
		{
			switch (resulted) {
			case 0:
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 上传完成 后
				int length = entities.size();
				// 上传设置-档案数据缓存天数判断
				int cacheDayScc = 0;
				if(activity.radioFileCacheDaysLimit.isChecked() && !activity.radioFileCacheDaysAll.isChecked()) {
					String strCacheDay = activity.editFileCacheDays.getText().toString();
					if(!TextUtils.isEmpty(strCacheDay)) {
						cacheDayScc = Integer.valueOf(strCacheDay);
					}
				} else if(!activity.radioCacheDaysLimit.isChecked() && activity.radioCacheDaysAll.isChecked()) {
					cacheDayScc = 0;
				}
				MediaInputDao dao = new MediaInputDao(activity.myApplication);
				for (int i = 0; i < length; i++) {
					MediaDataEntity entity = entities.get(i);
					// Writes back every entity flagged 1, whether set in this run or before it.
					// isDeleteFromLocal with the same cache days decides whether the record is
					// also removed.
					if (entity.getIsUpload() == 1) {
						dao.setMediaDataState(entity);
						if(entity.isDeleteFromLocal(cacheDayScc)) {
							dao.deleteMediaData(entity);
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Counts are re-read after the writes so the activity's text views show the new
				// totals.
				activity.mediaSaveCount = dao.getFileUploadCount(0);// 获取多媒体档案总数量
				activity.mediaUploadCount = dao.getFileNeedUploadCount(0);// 获取需上传多媒体档案数量
				activity.setTextViewData();
				break;
			case -2:
				AppDataHolder holders = AppDataHolder.getInstance();
				// If the holder has a plugin version tag, the message names the required server
				// version; with no tag it shows a generic upgrade message.
				if (holders.getTag() != null && holders.getTag().toString().length() > 0)
					activity.appendProgressMessage(activity.getResources().getString(R.string.wsversion_unfix_limit_version)
									+ activity.myApplication.getStaticGlobalInfo().getServerVersion() + "以上版本插件,请升级之后使用！!", 100);
				else
					activity.appendProgressMessage("失败:为了保证软件的正确运行，请在云帆控制台升级插件！", 100);
				break;
			default:
				// Covers -1, where the holder carries the failure text.
				activity.appendProgressMessage("失败:" + AppDataHolder.getInstance().getContentString(activity.myApplication), 100);
				break;
			}
		}
		activity.state = 0;
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		activity.updateProgress((Integer)values[0]);
	}
	
}
