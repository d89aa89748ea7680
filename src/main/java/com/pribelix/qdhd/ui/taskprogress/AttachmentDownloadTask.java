/*
 * Runs as an AsyncTask that downloads the attachment images listed in the local database to
 * external storage, and reports each step to Activity_TaskProgress. doInBackground first calls
 * checkWsVersion and reads the outcome from the AppDataHolder singleton; message type 1, or a
 * service version that needs updating, ends the run early with a negative code. Otherwise it loads
 * the entities still to download from PtypeImageDao, fetches each one over HTTP, and records byte
 * counts and completion through the same DAO. The returned code reaches showDownloadResult on the
 * UI thread, which shows the outcome and resets activity.state to 0; setStop can end the run
 * between or during downloads.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.os.AsyncTask;
import android.os.Environment;

import com.pribelix.qdhd.android.log.AppLogger;
import com.pribelix.qdhd.config.ConfigManager;
import com.pribelix.qdhd.dao.PtypeImageDao;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;
import com.pribelix.qdhd.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

class AttachmentDownloadTask extends AsyncTask
{
	/**
	 * Set through setStop and read before each attachment and before each read of a download
	 * stream, so a stop takes effect within one buffer read.
	 */
	private boolean stopRequested=false;
    final Activity_TaskProgress activity;
    AttachmentDownloadTask(Activity_TaskProgress activity)
    {
    	this.activity=activity;
    }
	@Override
	protected void onPreExecute() {
		// Marks the activity as busy with this task until showDownloadResult sets state back to 0.
		activity.state=4;
		activity.addProgressItem();
		activity.showMessage(2131165841);
	}
	@Override
	protected Integer doInBackground(Object... params) {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		activity.showMessage(2131165847);
		activity.checkWsVersion();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AppDataHolder appDataHolder=AppDataHolder.getInstance();
		// checkWsVersion leaves its outcome in AppDataHolder; message type 1 means the check
		// failed, and the error text is shown later by the default branch of showDownloadResult.
		if (appDataHolder.getMessageType()==1){
			return -1;
		}
		else
		{
			//if hd-ws-plugin'version is less than current recommended version
			boolean needUpdate=  StringUtil.compareVersion(activity.myApplication.getStaticGlobalInfo().getServerVersion(),appDataHolder.getTag()==null?"":appDataHolder.getTag().toString());
			// The holder's tag, as left by checkWsVersion, is compared with the stored server
			// version; a null tag is compared as an empty string.
			if(needUpdate){return -2;}
			else{//no need to breakoff
				appDataHolder=AppDataHolder.getInstance();
				Object ser=appDataHolder.getTag();
				// When the reported version differs from the stored one, it is saved into the
				// global info and written out with writeXml(0), so later runs compare against it.
				if(ser!=null && !ser.toString().equals(activity.myApplication.getStaticGlobalInfo().getServerVersion()))
				{
					activity.myApplication.getStaticGlobalInfo().setServerVersion(appDataHolder.getTag().toString());
					ConfigManager configManager=new ConfigManager(activity.myApplication);
					configManager.writeXml(0);
				}
				activity.addProgressItem();
				activity.showMessage(2131165848);
				//init imageEntities
				PtypeImageDao ptypeImageDao=new PtypeImageDao(activity.myApplication);
				// Fills imageEntities; the loop below still skips any entity whose isDownload flag
				// is not 0.
				imageEntities=ptypeImageDao.selectPtypeImageEntityList_needDownload();
				if(imageEntities.size()==0)
				{
					activity.showMessage(2131165856);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return 0;
				}
				else if(!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
				{
					return -3;
				}
				else
				{
					activity.addProgressItem();
					activity.showMessage(2131165857);
					int count=imageEntities.size();
					if(count!=0){
						for(int i=0;i<count;i++)
						{
							// A stop between attachments abandons the rest and returns -4; a stop
							// seen while reading the last attachment marks it failed with code 6,
							// and the loop then ends normally with 0.
							if(stopRequested){return -4;}
							PtypeImageEntity pEntity=imageEntities.get(i);
							//if img wasn't downloaded,then download the attachment
							if(pEntity.getIsDownload()==0)
							{
								String alertMessage="";
								// This text becomes the progress line in every failure branch
								// below, before alertMessage is replaced by the failure text.
								alertMessage+="正在下载第"+(i+1)+"个附件";
								
								activity.addProgressItem();
				                try {
				                	Thread.sleep(100);
				                } catch (InterruptedException e) {
				                	e.printStackTrace();
				                }

								String fileSrc=pEntity.getFilePathInServer();
								//localpath:default on SD card
				                File dirCache=new File(Environment.getExternalStorageDirectory().toString()+"/sampleco/ptypeimg/");
								if (!dirCache.exists()) {
									dirCache.mkdirs();
								}
								//make the file on SD card
								File targetFile=new File(dirCache,pEntity.getFileName());
								String errorMsg="";
								// Outcome for this attachment: 0 stream read to its end, 1 HTTP
								// status 400 or above, 2 initial value, 3 malformed URL, 4 I/O
								// error including a name outside the directory, 5 any other
								// exception, 6 stop requested mid-download.
								int downResult=2;
								try {
									// Rejects a name that resolves outside dirCache, such as
									// "../x.jpg", before any file is created; the IOException is
									// reported as code 4.
									if (!isInsideDir(dirCache, targetFile)) {
										throw new IOException("File name outside target directory: "+pEntity.getFileName());
									}
									if (!targetFile.exists()) { 
										targetFile.createNewFile();
									}
									
									URL url=null;
									if(!fileSrc.contains("http://"))
									{
										url=new URL("http://"
												+activity.myApplication.getStaticGlobalInfo().getWsAddress()
												+"/"+activity.myApplication.getStaticGlobalInfo().getServiceDir()+"/phoneInfo/"+fileSrc);
									}
									else
									{
										url=new URL(fileSrc);
									}
									
									HttpURLConnection connection = (HttpURLConnection) url.openConnection(); //open the connection
									connection.setConnectTimeout(60000);
									InputStream input = connection.getInputStream();
									//real SIZE to filevar
									int databytes=connection.getContentLength();
									RandomAccessFile fos =new RandomAccessFile(targetFile, "rw");
									// Truncates any earlier copy, so a shorter new download leaves
									// no stale trailing bytes.
									fos.setLength(0);
									//set buffer according to the real length of file
									byte[] buffer = null;
									// A known length under 200 KiB gets a buffer of exactly that
									// size (50000 bytes gives 50000); an unknown, zero or larger
									// length uses 100 KiB, or 102400 bytes.
									if(databytes<204800 && databytes>0){	
										buffer=new byte[databytes];
									}
									else{
										buffer = new byte[100 * 1024];
									}
					
									activity.addProgressItem();
									// A connection error here is only appended to errorMsg; the
									// response code check below still decides the outcome.
									try{connection.connect();}catch (Exception e){
										errorMsg+=" 连接服务器错误："+e.toString();
									}
									if (connection.getResponseCode() < 400){
										int count1 = -1;
										int tempcount=0;
										while(input != null){
											if(stopRequested){downResult=6;errorMsg=" 数据下载未完成： 下载被主动停止";break;}
											// read returns -1 at end of stream, which ends the
											// loop with code 0, the success case.
											count1 = input.read(buffer);
											tempcount+=count1;
											if (count1 <= 0){
												downResult=0;
												break;
											}
											fos.write(buffer, 0, count1);
											// Stores the running byte count in the database after
											// every chunk.
											ptypeImageDao.updateDownSize(pEntity, tempcount);
											// Percent of the reported length, e.g. 51200 of 204800
											// bytes gives 25.
											activity.appendProgressMessage("当前下载进度: "+(int) (tempcount*1.0/databytes*100)+"%"
						                		, (int) (tempcount*1.0/databytes*100));
										}
									}
									else{downResult=1;errorMsg=" 请求服务器错误："+connection.getResponseCode();}
										
									connection.disconnect();
									fos.close();
									input.close();
								} catch (MalformedURLException e1) {
									downResult=3;
									errorMsg=e1.toString();
								} catch (IOException e) {
									AppLogger.e("------------",e);
									downResult=4;
									errorMsg=e.toString();
								}catch (Exception e){
									downResult=5;
									errorMsg=e.toString();
								}
								// Only code 0 changes the stored record: the entity is flagged 1
								// and saved with updatePtypeImageEntity. Failures set the flag to
								// 0 on the in-memory entity only and write nothing to the
								// database.
								switch(downResult)
								{
								case 0: //succeed	
									activity.appendProgressMessage("当前下载进度:"+100+"%"
						                		, 100);
									alertMessage="";
									pEntity.setIsDownload(1);
									
									alertMessage+="第"+(i+1)+"个附件下载成功！";
									
			                        activity.addProgressItem();
									activity.appendMessage(alertMessage);
									
									//update the download status in DB
									 activity.addProgressItem();
		        					activity.appendMessage("更新第"+(i+1)+"个附件的本地数据信息...");
									ptypeImageDao.updatePtypeImageEntity(pEntity,1);
									break;
								// Codes 1 to 6 differ only in the errorMsg they carry; the default
								// branch shows no reason.
								case 1:
									//failed
									activity.appendProgressMessage(alertMessage
						                		, 100);
									alertMessage="";
		        					alertMessage+="第"+(i+1)+"个附件下载失败,原因："+errorMsg;
		        					pEntity.setIsDownload(0);
			                        activity.addProgressItem();
									activity.appendMessage(alertMessage);
									break;
								case 2:
									//failed
									activity.appendProgressMessage(alertMessage
						                		, 100);
									alertMessage="";
		        					alertMessage+="第"+(i+1)+"个附件下载失败,原因："+errorMsg;
		        					pEntity.setIsDownload(0);
			                        activity.addProgressItem();
									activity.appendMessage(alertMessage);
									break;
								case 3:
									//failed
									activity.appendProgressMessage(alertMessage
						                		, 100);
									alertMessage="";
		        					alertMessage+="第"+(i+1)+"个附件下载失败,原因："+errorMsg;
		        					pEntity.setIsDownload(0);
			                        activity.addProgressItem();
									activity.appendMessage(alertMessage);
									break;
								case 4:
									//failed
									activity.appendProgressMessage(alertMessage
						                		, 100);
									alertMessage="";
		        					alertMessage+="第"+(i+1)+"个附件下载失败,原因："+errorMsg;
		        					pEntity.setIsDownload(0);
			                        activity.addProgressItem();
									activity.appendMessage(alertMessage);
									break;
								case 5:
									//failed
									activity.appendProgressMessage(alertMessage
						                		, 100);
									alertMessage="";
		        					alertMessage+="第"+(i+1)+"个附件下载失败,原因："+errorMsg;
		        					pEntity.setIsDownload(0);
			                        activity.addProgressItem();
									activity.appendMessage(alertMessage);
									break;
								case 6:
									//failed
									activity.appendProgressMessage(alertMessage
						                		, 100);
									alertMessage="";
		        					alertMessage+="第"+(i+1)+"个附件下载失败,原因："+errorMsg;
		        					pEntity.setIsDownload(0);
			                        activity.addProgressItem();
									activity.appendMessage(alertMessage);
									break;
								default:
									//failed
									activity.appendProgressMessage(alertMessage
						                		, 100);
		        					alertMessage="";
		        					alertMessage+="第"+(i+1)+"个附件下载失败!";
		        					pEntity.setIsDownload(0);
			                        activity.addProgressItem();
									activity.appendMessage(alertMessage);
									break;
								}

			                
					            try {
				                    Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}//end if pEntity.getIsDownload()==0
						}//end for
						// The closing summary is shown once every entity has been processed, even
						// when some of them failed.
						String info=activity.getResources().getString(2131165858);
						activity.addProgressItem();
						activity.appendMessage(info);
						return 0;
					}
					else
					{
						return 0;
					}
				}
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Casts the first value to Integer and passes it to the activity's progress display.
		activity.updateProgress((Integer)values[0]);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showDownloadResult((Integer) result);
	}
	
	protected void showDownloadResult(Integer resultCode) {
		// A null code skips the message, but state is still reset to 0 below.
		if (resultCode != null) {
			switch (resultCode) {
				// Code 0 adds nothing, since the loop already appended the per-attachment and
				// summary messages.
				case 0:
					break;
				case -4:
					//图片下载意外终止
					activity.appendProgressMessage("数据下载终止", 100);
					break;
				case -3:
					activity.appendProgressMessage("SD卡不存在！", 100);
					break;
				case -2:
					//插件版本太低，需升级后导入数据
					AppDataHolder appdataHolder=AppDataHolder.getInstance();
					// A non-empty tag means the server reported a version, so the message names
					// the stored version as the minimum; otherwise a generic upgrade message is
					// shown.
					if(appdataHolder.getTag()!=null && appdataHolder.getTag().toString().length()>0)
					{
						activity.appendProgressMessage(activity.getResources().getString(2131165871)+activity.myApplication.getStaticGlobalInfo().getServerVersion()+"以上版本插件,请升级之后使用！!"
								, 100);
					}
					else
					{
						String tagInfo="失败:为了保证软件的正确运行，请在示例控制台升级插件！";
						activity.appendProgressMessage(tagInfo
								, 100);
					}
					break;
				// Covers -1; the error text comes from AppDataHolder.getContentString.
				default:
					String info=AppDataHolder.getInstance().getContentString(activity.myApplication);
					activity.appendProgressMessage("数据下载失败:"+info, 100);
					break;
			}
		}
		activity.state=0;
	}
	
	public void setStop(boolean stop)
	{
		// Takes effect at the next check in doInBackground.
		this.stopRequested=stop;
	}
	
	private static boolean isInsideDir(File dir, File file) throws IOException
	{
		// Compares canonical paths, so ".." segments and symlinks are resolved first; the
		// separator is appended so that a sibling such as ptypeimg2 does not match the prefix
		// ptypeimg.
		String base=dir.getCanonicalPath();
		String path=file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator)?base:base+File.separator);
	}
	
	//members	
	//list hold the data for downloading ,every item one PtypeImageEntity
	ArrayList<PtypeImageEntity> imageEntities=new ArrayList<PtypeImageEntity>();
}
