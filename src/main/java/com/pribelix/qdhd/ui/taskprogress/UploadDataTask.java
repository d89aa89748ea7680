/*
 * Collects pending records as an XML string and uploads them in one call through CompanyService,
 * then hands off to UploadTask. params[0] chooses the record set: 0 gathers orders, dlyndx data
 * and stock checks, and any other value gathers check-ins plus operator and btype locations. After
 * the same plugin-version check used for attachments, the upload outcome is read from
 * AppDataHolder's message type. onPostExecute then either starts UploadTask with the holder's tag
 * and the id or shows the holder's error text.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.config.ConfigManager;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.service.CompanyService;
import com.pribelix.qdhd.util.StringUtil;

/**
 * 上传数据异步任务
 */
class UploadDataTask extends AsyncTask {
	final Activity_TaskProgress activity;
	String xml;
	/**
	 * The record-set selector from params[0], passed on to UploadTask.
	 */
	int id;
	
	UploadDataTask(Activity_TaskProgress activity) {
		this.activity = activity;
	}

    @Override    
	protected void onPreExecute() {
		activity.state = 2;
		activity.addProgressItem();
	}

	@Override
	protected Object doInBackground(Object... params) {
		id = ((Integer) params[0]).intValue();
		StringBuilder builder = new StringBuilder();
		SyncDbWriter writer = new SyncDbWriter(activity.myApplication);
		if (params != null && params.length > 0
				&& params[0].toString().equals("0")) {
			builder.append(writer.getStringNeedUpDlyNdxOrder(null));
			builder.append(writer.getStringNeedUpDlyndx(activity.myApplication, null));
			builder.append(writer.getStringNeedUpStockCheck(null));
		} else {
			builder.append(writer.getStringNeedUpMobileCheckIn());
			builder.append(writer.getStringNeedUpOperaterLocation());
			builder.append(writer.getStringNeedUpBtypeLocation());
		}

		xml = builder.toString();
		if (xml != null && xml.length() != 0) {
			activity.showMessage(R.string.base_data_preparedata);
		} else {
			activity.showMessage(R.string.base_data_none);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// An empty upload counts as success; because xml is empty, onPostExecute then shows
			// the "none" message.
			return (xml == null || xml.length() == 0) ? true : false;
		}
		activity.checkWsVersion();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AppDataHolder holder = AppDataHolder.getInstance();
		if (holder.getMessageType() == 1) {
			// Failure text stays in AppDataHolder, and onPostExecute appends it when the result is
			// false.
			return false;
		}
		String strWsVersion = holder.getTag() == null ? "" : holder.getTag().toString();
		String strLimitVersion = activity.myApplication.getStaticGlobalInfo().getServerVersion();
		if (StringUtil.compareVersion(strLimitVersion, strWsVersion)) {
			// Puts the version message into the holder so that onPostExecute's failure branch
			// shows it.
			holder.setContent(activity.getResources().getString(R.string.wsversion_unfix_limit_version)
					+ activity.myApplication.getStaticGlobalInfo().getServerVersion()
					+ "以上版本插件 , 请升级之后使用！!");
			return false;
		} else {
			AppDataHolder returnST = AppDataHolder.getInstance();
			if (returnST.getTag() != null && !returnST.getTag().toString().equals(activity.myApplication.getStaticGlobalInfo().getServerVersion())) {
				activity.myApplication.getStaticGlobalInfo().setServerVersion(returnST.getTag().toString());
				ConfigManager manager = new ConfigManager(activity.myApplication);
				manager.writeXml(0);
			}
		}
		activity.showMessage(R.string.base_data_upload);
		CompanyService service = new CompanyService(activity.myApplication);

		SettingsStore store = new SettingsStore(activity.myApplication);
		boolean issyncmedia = true;
		String ownerId = "";
		Object operateSettings = store.selectOperateSettingsEntity();
		if (operateSettings != null) {
			String[][] operef = (String[][]) operateSettings;
			// Row 0 of the operate settings gives the media-sync flag (column 0 equal to 1) and
			// the owner id (column 11). Without settings, media sync stays on and the owner id
			// stays empty.
			issyncmedia = Integer.valueOf(operef[0][0]) == 1;
			ownerId = operef[0][11];
		}

		// The length passed is the xml's byte count in the platform default charset, which can
		// exceed xml.length() for non-ASCII text.
		service.upload4AndroidEntity(issyncmedia, activity.myApplication, new GuidZG().toString(), 0,  xml.getBytes().length, xml, ownerId);
		// Message type 0 after the upload means success.
		return AppDataHolder.getInstance().getMessageType() == 0 ? true : false;
	}
	
    @Override    
	protected void onCancelled(){
		super.onCancelled();
	}

    @Override    
	protected void onPostExecute(Object result) {
    	super.onPostExecute(result);
    	boolean isSuccess = (Boolean)result;
		if (isSuccess) {
			// Success with data chains into UploadTask, passing the holder's current tag and the
			// same id.
			if (xml != null && xml.length() != 0) {
				activity.showMessage(R.string.base_data_upload_success);
				AppDataHolder holder = AppDataHolder.getInstance();
				new UploadTask(activity).execute(holder.getTag(), id);
			} else {
				activity.showMessage(R.string.base_data_none);
			}
		} else {
			activity.appendProgressMessage(AppDataHolder.getInstance().getContentString(activity.myApplication), 100);
		}
    	// Reset in every branch so the activity leaves the busy state.
    	activity.state = 0;
	}

    @Override    
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}

}
