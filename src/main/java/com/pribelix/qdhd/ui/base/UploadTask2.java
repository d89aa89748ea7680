/*
 * Uploads one changed record, of one of three kinds, while the activity's upload dialog shows
 * status. The background step turns the record into text with SyncDbWriter, checks the message
 * state and server version held in the AppDataHolder singleton, and sends the text through
 * CompanyService. On success it starts an UploadTask with the holder's tag. The boolean result
 * then becomes either a success message or the holder's error text, and sets the activity's
 * uploadSucceeded and uploadFinished flags. Execute it with params[0] as the type code and
 * params[1] as the record.
 */
package com.pribelix.qdhd.ui.base;

import android.os.AsyncTask;
import android.view.View;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.config.ConfigManager;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.service.CompanyService;
import com.pribelix.qdhd.util.StringUtil;

public class UploadTask2 extends AsyncTask {
	
	final BaseActivity activity;
    /**
     * The uploaded text is kept so handleUploadResult can tell a real upload from the case where
     * there was nothing to upload.
     */
    String uploadData;
    View anchorView;
    
    public UploadTask2(BaseActivity activity, View anchorView) {
        super();
        this.activity = activity;
        this.anchorView = anchorView;
    } 

    /**
     * Runs on the worker thread. True means the run finished without error, including when there
     * was nothing to send. False means the holder's message should be shown.
     */
    protected Boolean uploadInBackground(Object... params) {
        // With fewer than two params there is no record, and that counts as success.
        if (null == params || params.length <= 1) {
            return true;
        }
                       
            // 准备要上传的数据
            SyncDbWriter writer = new SyncDbWriter(activity.myApplication);
            StringBuilder stringBuilder = new StringBuilder();
            // params[0] can be any object whose toString is an integer; for example "2" selects
            // stock check. A non-numeric value throws NumberFormatException.
            int uploadeType = Integer.parseInt(params[0].toString());
            switch (uploadeType) {
                case 0:
                    stringBuilder.append(writer.getStringNeedUpDlyndx(activity.myApplication, new DlyndxEntity[] {
                       (DlyndxEntity) params[1] }));
                    break;
                case 1:
                    stringBuilder.append(writer.getStringNeedUpDlyNdxOrder(new DlyNdxOrderEntity[] {
                         (DlyNdxOrderEntity) params[1] }));
                    break;
                case 2: // 盘点
                    stringBuilder.append(writer.getStringNeedUpStockCheck(new StockCheckEntity[] {
                            (StockCheckEntity) params[1] }));
                    break;
                // An unknown type code leaves the builder empty, and the check below treats that
                // as nothing to upload.
                default:
                    break;
            }            
            uploadData = stringBuilder.toString();
            
            if (null == uploadData || uploadData.length() == 0) {
                activity.changeContent(R.string.upload_noneed_data);
                // 没有数据要上传, 稍作延迟
                try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                
                // 直接返回, 不再上传
                return true;
            } 
            
            activity.changeContent(R.string.regular_data);
            activity.showUploadContent();         
            
            // 稍作延迟
            try {
            	Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
           
            AppDataHolder dataHolder = AppDataHolder.getInstance();
            // A message type of 1 in the holder stops the run before the version check, and
            // handleUploadResult then shows the holder's content string.
            if (dataHolder.getMessageType() == 1) {
                return false;
            }           
            
            // A missing tag is compared as an empty string.
            String versionStr = dataHolder.getTag() != null ? dataHolder.getTag().toString() : "";                    
            
            // 版本比较不通过时, 提示用户升级插件
            if (StringUtil.compareVersion(activity.myApplication.getStaticGlobalInfo()
                    .getServerVersion(), versionStr)) {
                // Reached when compareVersion(stored server version, holder version) is true: the
                // dialog names the required version, and the run stops without sending anything.
                activity.showUploadContent(activity.getString(R.string.current_version_too_low)
                        + activity.myApplication.getStaticGlobalInfo().getServerVersion()
                        + "以上版本插件,请升级之后使用！!",
                        100);
            
                return false;
            } else {                              
                // 返回的版本号与本地保存的不同时, 更新并写入配置
                AppDataHolder dataHolder2 = AppDataHolder.getInstance();
                // The holder is read again. When its tag differs from the stored server version,
                // the stored value is replaced and the config is written, so later runs compare
                // against the new value.
                Object serverVersion = dataHolder2.getTag();
                if (null != serverVersion 
                        && !serverVersion.toString().equals(
                                activity.myApplication.getStaticGlobalInfo().getServerVersion())) {
                    activity.myApplication.getStaticGlobalInfo().setServerVersion(
                            dataHolder2.getTag().toString());
                    new ConfigManager(activity.myApplication).writeXml(0);
                }
            }              
               
            activity.resetUploadProgress();
            activity.changeContent(R.string.uploading_data);        
            CompanyService service = new CompanyService(activity.myApplication);
            
            // 读取操作设置
            Object operateSettings = new SettingsStore(activity.myApplication).selectOperateSettingsEntity();
            boolean needUploadFirst = false;
            String uploadOrderFlag = "";
            if (operateSettings != null) {
                // The settings come back as a String[][]. Row 0, column 0 equal to 1 sets
                // needUploadFirst, and column 11 holds the order flag. A non-numeric value in
                // column 0 throws NumberFormatException.
                needUploadFirst = Integer.valueOf(((String[][]) operateSettings)[0][0]) == 1;
                uploadOrderFlag = ((String[][]) operateSettings)[0][11];
            }
            
            String gUid = new GuidZG().toString();
            // The count is in bytes of the platform default charset, not characters; under UTF-8
            // one Chinese character counts as 3 bytes.
            int uploadBytesCount = uploadData.getBytes().length;
            
            service.upload4AndroidEntity(needUploadFirst,                    
                    activity.myApplication, gUid, 0L, 
                    uploadBytesCount, uploadData, uploadOrderFlag);

            AppDataHolder dataHolder3 = AppDataHolder.getInstance();
            // Any nonzero message type after the upload means failure. Zero hands the holder's tag
            // to a new UploadTask, which runs asynchronously on its own.
            if (dataHolder3.getMessageType() != 0) {
                return false;

            } else {
                UploadTask uploadTask = new UploadTask(activity);
                uploadTask.execute(dataHolder3.getTag());
                return true;
            }       
    }
    
    protected void handleUploadResult(Boolean result) {
        super.onPostExecute(result);
        
        if (result) {
            // A true result with empty data means nothing was sent, so only the no-data message is
            // shown.
            if (null != uploadData && uploadData.length() != 0) {                
                activity.showUploadContent(R.string.upload_success, 100);                
            } else {
                activity.changeContent(R.string.upload_noneed_data);
            }
            
            activity.uploadSucceeded = true;
            
        } else {
            activity.uploadSucceeded = false;
            
            // On any false result, the holder's content string becomes the dialog text, with the
            // bar at 100.
            activity.showUploadContent(AppDataHolder.getInstance().getContentString(activity.myApplication), 100);
        }
        
        // Set last, in both branches.
        activity.uploadFinished = true;
    }

	@Override
	protected Object doInBackground(Object... arg0) {
		// Raw AsyncTask: the Boolean result travels as an Object and is cast back in
		// onPostExecute.
		return uploadInBackground((Object[]) arg0);
	}

	@Override
    protected void onCancelled() {
    	super.onCancelled();
    }

	@Override
    protected void onPostExecute(Object result) {
    	handleUploadResult((Boolean) result);
    }

	@Override
    protected void onPreExecute() {
    	// Runs on the UI thread before doInBackground and shows the dialog anchored to the view
    	// given to the constructor.
    	activity.showUploadDialog(anchorView);
        activity.resetUploadProgress();    	
    }

	@Override
    protected void onProgressUpdate(Object... values) {
    	super.onProgressUpdate(values);
    }
}
