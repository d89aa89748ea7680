/*
 * Runs a base-data refresh in the background and reports it on an Activity_TaskProgress screen.
 * onPreExecute marks the activity busy and creates the message map. doInBackground builds a
 * BaseDataUpdater with this task as its CountListener, and each setCount callback is formatted and
 * passed through publishProgress to onProgressUpdate, which tallies per-item counts and moves the
 * progress bar. onPostExecute then stores the update date, saves the config, prints a per-item
 * summary and sends broadcasts to other screens. activity.state is 2 while the task runs and 0
 * afterwards.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.content.Intent;
import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.file.ConfigFileCleaner;
import com.pribelix.qdhd.android.log.AppLogger;
import com.pribelix.qdhd.config.BaseDataKeys;
import com.pribelix.qdhd.config.BaseDataUpdater;
import com.pribelix.qdhd.config.ConfigManager;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.util.DateUtil;
import com.pribelix.qdhd.util.StringUtil;

import java.util.HashMap;

/**
 * 下载基础数据异步任务
 */
public class DownloadBaseDataTask extends AsyncTask<Object, Object, Object> implements BaseDataUpdater.CountListener {
	/**
	 * Item titles from R.array.base_data_items_name. They are filled in doInBackground and used in
	 * onPostExecute to order the summary lines.
	 */
	String[] itemNames;
    /**
     * Maps a reported item message to its count for the 18 recognised item keys. It is created in
     * onPreExecute and cleared once the summary is shown.
     */
    HashMap<String, String> messages;
    int progressValue;
    /**
     * Sum of the counts reported for keys outside the recognised item set, shown as the "其他" line.
     */
    int otherCount;
    final Activity_TaskProgress activity;
    
    public DownloadBaseDataTask(Activity_TaskProgress activity)
    {
    	this.activity = activity;
    }
    
    
	/**
     * 将要执行的数据返回信息格式化成制定格式
     * @param isSuccess 执行是否成功
     * @param message 执行信息
     * @return 格式化后的信息，执行信息为空时返回空串
     */
    private String formatStatus(Boolean isSuccess,String message) {
        // A null success flag selects the unsupported template; otherwise the success or failure
        // template is filled with the message. A blank or whitespace-only message yields "", which
        // setCount treats as nothing to report.
        String format = "";
        if (isSuccess != null) {
            if (isSuccess)
                format = activity.getResources().getString(R.string.base_data_number_successed);
            if (!isSuccess)
                format = activity.getResources().getString(R.string.base_data_number_failed);
        } else
            format = activity.getResources().getString(R.string.base_data_number_unsupported);
        if (!StringUtil.toTrim(message).equals(""))
            format = String.format(format, message);
        else
            format = "";
        return format;
    }
    
	@Override
	protected Object doInBackground(Object... params) {
		itemNames = activity.getResources().getStringArray(R.array.base_data_items_name);
		long starttime = System.currentTimeMillis();
		String dbName = params[0].toString();
        String[] titles = activity.getResources().getStringArray(R.array.base_data_items_name);
        // Passing this as the listener makes the updater's progress reports arrive in setCount.
        BaseDataUpdater service = new BaseDataUpdater(activity.myApplication, dbName, this, titles);
        service.delete();
        // Removes the file named by dbName after the updater's delete step.
        new ConfigFileCleaner().deleteFile(dbName);
        long endtime = System.currentTimeMillis();
        AppLogger.d((endtime-starttime) + "-------updatetime--------");
		// The updater's updateDate becomes the result; null makes onPostExecute skip all
		// post-processing.
		return service.updateDate;
	}
	
    @Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
    	if (result !=null)
    	{
            DateUtil fmtDate = new DateUtil();
            String date = result.toString();
            if (!StringUtil.toTrim(date).equals(""))
                date = DateUtil.fmtDate(date, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
            activity.lastUpdateText.setText("最近一次下载基础数据是在:" + date);
            String strUpdateDate = activity.myApplication.getStaticGlobalInfo().getSystemUpdateDate();
            // Checked before the new date is stored below, so an empty stored date marks a first
            // download, which also gets the default config.
            if(strUpdateDate == null || strUpdateDate.length() == 0)
            {
            	activity.setDefaultConfig();
            }
            activity.myApplication.getStaticGlobalInfo().setSystemUpdateDate(date);
            activity.myApplication.getStaticGlobalInfo().setudateOwerID(activity.myApplication.getStaticUserInfo().getEtypeId());
            activity.myApplication.getStaticGlobalInfo().setIsForceUp(false);
            ConfigManager manager = new ConfigManager(activity.myApplication);
            // Saves the changed global info (date, owner, force flag) to the config file.
            manager.writeXml(0);
    		StringBuilder builder = new StringBuilder();
    		if(messages == null || messages.size()==0)
    		{
    			activity.showMessageById(R.string.base_data_other, 100);
    		}
    		else
    		{
		        // Lines follow the resource order, with one "name:count" line for each item that
		        // reported. The list always ends with the "其他" total, even when it is 0.
		        for (int i = 0; i < itemNames.length; i++) {
		        	String value = messages.get(itemNames[i]);
		        	if (value!=null)
		        	{
		        		builder.append(itemNames[i]);
		        		builder.append(":");
		        		builder.append(value+"\n");
		        	}
		        }
				builder.append("其他");
				builder.append(":");
				builder.append(otherCount);
				messages.clear();
				activity.appendProgressMessage(builder.toString(), 100);
				builder.setLength(0);
    		}
            activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
            activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
            activity.handler.sendEmptyMessage(-2);
    	}
    	// Runs even when result is null, so the activity leaves the busy state in every case.
    	activity.state = 0;
	}
	
	@Override
	protected void onPreExecute() {
    	activity.state = 2;
		super.onPreExecute();
		messages = new HashMap<String, String>();
		activity.addProgressItem();
        activity.showMessage(R.string.base_data_prepare);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Indexes follow setCount's publishProgress order: [0] count, [2] formatted status, [4]
		// message, [5] item key.
		String key = StringUtil.toTrim((String) values[5]);
		if (key.equals(BaseDataKeys.ITEM_1) || key.equals(BaseDataKeys.ITEM_2) || key.equals(BaseDataKeys.ITEM_3)||
			key.equals(BaseDataKeys.ITEM_4) || key.equals(BaseDataKeys.ITEM_5) || key.equals(BaseDataKeys.ITEM_6)||
			key.equals(BaseDataKeys.ITEM_7) || key.equals(BaseDataKeys.ITEM_8) || key.equals(BaseDataKeys.ITEM_9)||
			key.equals(BaseDataKeys.ITEM_10) || key.equals(BaseDataKeys.ITEM_11) || key.equals(BaseDataKeys.ITEM_12)||
			key.equals(BaseDataKeys.ITEM_13) || key.equals(BaseDataKeys.ITEM_14) || key.equals(BaseDataKeys.ITEM_15)||
			key.equals(BaseDataKeys.ITEM_16) || key.equals(BaseDataKeys.ITEM_17) || key.equals(BaseDataKeys.ITEM_18)
				) {
			// The key is the message text (index 4) and the value is the count; a repeated message
			// overwrites the earlier count.
			messages.put(values[4].toString(), values[0].toString());
		} else {
			if (values[0]!=null)
			{
				// Counts for other keys are summed; a non-numeric count throws
				// NumberFormatException.
				otherCount +=Integer.parseInt(values[0].toString());
			}
		}
        // Each report adds 3, and reaching 100 resets the value to 95. After 33 reports the bar
        // stands at 99, then alternates 95, 98, 95 until onPostExecute.
        progressValue += 3;
        if (progressValue >= 100)
        	progressValue = 95;
		activity.updateProgress(progressValue);
	}

	/** 外部接口，收到一线程更新进度
	 * @param value value[0]:数量 value[2]:执行信息 value[3]:执行是否成功 value[4]:数据项标识
	 */
    public void setCount(Object[] value) {
        // Reports with a blank message are dropped here, so onProgressUpdate never sees them. The
        // published array is reordered so that the formatted status sits at index 2.
        if (!formatStatus((Boolean)value[3], (String)value[2]).equals("")) {
            publishProgress(value[0],value[1],formatStatus((Boolean)value[3], (String)value[2]),(Boolean)value[3],(String)value[2],(String)value[4]);
        } 
    }
}
