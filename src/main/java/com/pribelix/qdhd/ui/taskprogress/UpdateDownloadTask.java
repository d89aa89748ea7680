/*
 * Runs as an AsyncTask that fetches an update data file from the web service and, on success,
 * hands it to DownloadBaseDataTask. doInBackground checks the user with CompanyService.checkUsers,
 * checks the service version, clears local tables through SyncDbWriter, then calls getUpDateFile,
 * whose answer arrives as a String[] in the AppDataHolder tag. It downloads that file to external
 * storage while publishing percent progress, and returns a code that showUpdateResult turns into a
 * message. Only code 0 chains the next task; every other non-null code resets activity.state to 0.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.os.AsyncTask;

import com.pribelix.qdhd.android.log.AppLogger;
import com.pribelix.qdhd.config.ConfigManager;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.service.CompanyService;
import com.pribelix.qdhd.util.DateUtil;
import com.pribelix.qdhd.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class UpdateDownloadTask extends AsyncTask
{

    final Activity_TaskProgress activity;
    UpdateDownloadTask(Activity_TaskProgress activity)
    {
    	this.activity=activity;
    }
	/**
	 * Set just before the download and passed to DownloadBaseDataTask when the result is 0; it
	 * stays null when no download was attempted.
	 */
	String downloadedFilePath;
	@Override
	protected void onPreExecute() {
		activity.state=1;
		activity.addProgressItem();
		activity.showMessage(2131165841);
	}
	@Override
	protected Integer doInBackground(Object... params) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.addProgressItem();
		activity.showMessage(2131165849);
		CompanyService companyService=new CompanyService(activity.myApplication);
		boolean wasCheckUserSuccess=companyService.checkUsers(activity.myApplication, activity.myApplication.getStaticUserInfo().getActionContextEntity().getUserId(), activity.myApplication.getStaticUserInfo().getActionContextEntity().getDbName(), activity.myApplication.getStaticUserInfo().getActionContextEntity().getClientIMEI());
		AppDataHolder appDataHolder=null;
		// Message type 1 left by checkUsers also counts as a failed check and gives -3.
		if(wasCheckUserSuccess && AppDataHolder.getInstance().getMessageType()!=1)
		{
			activity.addProgressItem();
			activity.showMessage(2131165847);
			activity.checkWsVersion();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//根据webservice是否存在和wsproxy的是否产生异常，来判定webservice是否存在。
			appDataHolder=AppDataHolder.getInstance();
			if (appDataHolder.getMessageType()==1){
				return -1;
			}
			else
			{
				//if hd-ws-plugin'version is less than current recommended version
				boolean needUpdate=  StringUtil.compareVersion(activity.myApplication.getStaticGlobalInfo().getServerVersion(),appDataHolder.getTag()==null?"":appDataHolder.getTag().toString());
				if(needUpdate){return -2;}
				else{//no need to breakoff
					appDataHolder=AppDataHolder.getInstance();
					Object ser=appDataHolder.getTag();
					if(ser!=null && !ser.toString().equals(activity.myApplication.getStaticGlobalInfo().getServerVersion()))
					{
						activity.myApplication.getStaticGlobalInfo().setServerVersion(appDataHolder.getTag().toString());
						ConfigManager configManager=new ConfigManager(activity.myApplication);
						configManager.writeXml(0);
					}
					SyncDbWriter dwrite=new SyncDbWriter(activity.myApplication);
					// The force-update flag clears tables through cleanTable, while btype and
					// Stock are cleared on every run.
					if(activity.myApplication.getStaticGlobalInfo().getIsForceUp())//强制更新
					{
						//清空表
						dwrite.cleanTable();
					}
					dwrite.cleanForTableName("btype");//清空基础信息
					dwrite.cleanForTableName("Stock");//清空基础信息
					//获取更新数据表
					String batchNum="";
					String detaTime=StringUtil.toTrim(activity.myApplication.getStaticGlobalInfo().getSystemUpdateDate());
					if(!detaTime.equals(""))
					{
						DateUtil dateUtil0=new DateUtil();
						// Input and output patterns are the same; an empty update date skips
						// formatting and is sent as an empty string.
						detaTime=dateUtil0.fmtDate(detaTime,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
					}
					new CompanyService(activity.myApplication).getUpDateFile(activity, activity.myApplication.getStaticUserInfo().getActionContextEntity(), detaTime, batchNum);
					appDataHolder=AppDataHolder.getInstance();
					if (appDataHolder.getMessageType()==1){
						return -1;
					}
					else
					{
						// getUpDateFile leaves its answer in the holder's tag: element 0 is "true"
						// when a file is available, and element 1 holds its name or URL.
						String[] arrFiles=(String[])appDataHolder.getTag();
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						activity.addProgressItem();
						activity.showMessage(2131165842);
						if(arrFiles==null)
						{
							return 4;
						}
						else if(arrFiles[0].equals("true"))
						{
							String fileName = arrFiles[1];
							String url=fileName;
							if(!fileName.contains("http://"))
							{
								url="http://"
									+activity.myApplication.getStaticGlobalInfo().getWsAddress()
									+"/"+activity.myApplication.getStaticGlobalInfo().getServiceDir()+"/phoneInfo/"+arrFiles[1];
							}
							
							if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
							// 如果SD卡可用
							String strFileNameOnClient =activity.myApplication.getStaticGlobalInfo().getImageCollectionDirectory()+"fmcgupdata";
							DateUtil dateUtil=new DateUtil();
							// The file name carries the day in yyyyMMdd form, so every run on the
							// same day overwrites one file.
							strFileNameOnClient+=dateUtil.getDate("yyyyMMdd");
							strFileNameOnClient+=".txt";
							
							
							downloadedFilePath=strFileNameOnClient;
							File fileClient = new File(downloadedFilePath);  // OutPutStream
							// stays 5 (failed) unless the stream is read to its end
							int downResult=5;
							System.out.println("-------------"+url);
							try {
								HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(); //open the connection
								connection.setConnectTimeout(60000);
								InputStream input = connection.getInputStream();
								int databytes=connection.getContentLength();
								FileOutputStream streamO = new FileOutputStream(fileClient);
								byte[] buffer = null;
								// A known length under 200 KiB gets an exact buffer; otherwise the
								// buffer is 200 KiB.
								if(databytes<204800 && databytes>0){	
									buffer=new byte[databytes];
								}
								else{
									buffer = new byte[200 * 1024];
								}
				
								connection.connect();
								int tempcount=0;
								if (connection.getResponseCode() < 400){
									while(input != null){
										int count1 = input.read(buffer);
										tempcount+=count1;
										if (count1 <= 0){
											downResult=0;
											break;
										}
										streamO.write(buffer, 0, count1);
							        	// Integer percent of the reported length, e.g. 102400 of
							        	// 409600 bytes gives 25; onProgressUpdate shows it on the
							        	// UI thread.
							        	publishProgress(tempcount*100/databytes);
									}
								}
								else{
									downResult=5;
								}
								connection.disconnect();
								streamO.close();
								input.close();
							
							} catch (MalformedURLException e1) {
								AppLogger.e("------------",e1);
								downResult=5;
							} catch (IOException e) {
								AppLogger.e("------------",e);
								downResult=5;
							}
							return downResult;
							}
							else{
								return 3;
							}
						}
						else if (arrFiles[0].equals("false"))
						{
							return 1;
						}
						else
						{
							return 0;
						}
					}
				}
			}
		}else{return -3;}
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		activity.updateProgress((Integer)values[0]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showUpdateResult((Integer) result);
	}
	
	protected void showUpdateResult(Integer resultCode) {
		// A null code shows nothing and leaves state unchanged.
		if (resultCode != null) {
			switch (resultCode) {
				// Shows success, then starts DownloadBaseDataTask on the downloaded file; state is
				// not reset here, so the chained task runs with it.
				case 0:
					//如果下载成功
					activity.showMessageById(2131165843,100);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					activity.pendingTask=new DownloadBaseDataTask(activity);
					activity.pendingTask.execute(downloadedFilePath);
					break;
				case 1:
					activity.showMessageById(2131165844,100);
					activity.state=0;
					break;
				case 2:
					activity.showMessageById(2131165844,100);
					activity.state=0;
					break;
				case 3:
					activity.showMessageById(2131165845,100);
					activity.state=0;
					break;
				// Codes 4 and 5 share one message, as do codes 1 and 2.
				case 4:
					activity.showMessageById(2131165846,100);
					activity.state=0;
					break;
				case 5:
					activity.showMessageById(2131165846,100);
					activity.state=0;
					break;
				case -3:
					AppDataHolder.getInstance();
					String info=AppDataHolder.getInstance().getContentString(activity.myApplication);
					activity.appendProgressMessage(""+info,100);
					activity.state=0;
					break;
				case -2:
					//插件版本太低，需升级后导入数据
					AppDataHolder appdataHolder=AppDataHolder.getInstance();
						if(appdataHolder.getTag()!=null && appdataHolder.getTag().toString().length()>0)
						{
							String tagInfo="失败:为了保证软件的正确运行，请在示例控制台升级"+activity.myApplication.getStaticGlobalInfo().getServerVersion()+"以上版本插件,请升级之后使用！!";
							activity.appendProgressMessage(tagInfo
								, 100);
					}
						else
						{
							String tagInfo="失败:为了保证软件的正确运行，请在示例控制台升级插件！";
							activity.appendProgressMessage(tagInfo
								, 100);
						}
						activity.state=0;
					break;
				// Covers -1, with the error text taken from AppDataHolder.getContentString.
				default:
					AppDataHolder appDataHolder1=AppDataHolder.getInstance();
					String errorInfo=appDataHolder1.getContentString(activity.myApplication);
					activity.appendProgressMessage("失败:"+errorInfo
									, 100);
					activity.state=0;
					break;
			}
		}
	}
	
}
