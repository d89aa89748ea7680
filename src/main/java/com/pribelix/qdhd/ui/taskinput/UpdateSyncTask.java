/*
 * Asks the server for an update file, downloads it to a dated text file on external storage, and
 * hands that path to UpdateDataTask, all behind the activity's shared progressDialog. After
 * getUpDateFile, doInBackground reads the server answer from the AppDataHolder singleton and
 * reduces every outcome to an Integer code. onPostExecute maps the code to a message or, for 0,
 * starts the next task with the filePath field set during the download. The dialog is made
 * cancellable on every outcome except 0, where it stays open for UpdateDataTask.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;
import android.os.Environment;

import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.service.CompanyService;
import com.pribelix.qdhd.util.DateUtil;
import com.pribelix.qdhd.util.StringUtil;
import com.pribelix.qdhd.android.log.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class UpdateSyncTask extends AsyncTask<Object, Object, Object> {

    UpdateSyncTask(Activity_editGoods activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        CompanyService uFactoryService = new CompanyService(activity.myApplication);
        // The stored last-update date is trimmed. When present, it is passed through fmtDate with
        // the same input and output pattern before being sent; an empty date is sent as is.
        String sDate = StringUtil.toTrim(activity.myApplication.getStaticGlobalInfo().getSystemUpdateDate());
        if (!sDate.equals("")) {
        	new DateUtil();
			sDate = DateUtil.fmtDate(sDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        }
        // The answer is not returned but left in AppDataHolder. Message type 1 yields status -1;
        // otherwise the tag must be a String array whose first element is true or false and whose
        // second is the file name or URL.
        uFactoryService.getUpDateFile(activity, activity.myApplication.getStaticUserInfo().getActionContextEntity(), sDate, "");
        Integer status = -1;
        AppDataHolder dataHolder = AppDataHolder.getInstance();
        int messageType = dataHolder.getMessageType();
        if (messageType == 1) {
            return status;
        } else {
            String[] data = (String[]) dataHolder.getTag();
            // Codes returned are -1 for message type 1, 0 downloaded, 1 no update, 3 no mounted
            // storage, 4 no tag and 5 download failed; any other first element returns the message
            // type itself.
            if (data == null)
                return 4;
            if (data[0].equals("true")) {
                String filepath = data[1];
                if (!data[1].contains("http://"))
                    filepath = (new StringBuilder("http://")).append(activity.myApplication.getStaticGlobalInfo().getWsAddress())
									.append("/").append(activity.myApplication.getStaticGlobalInfo().getServiceDir())
									.append("/phoneInfo/").append(data[1]).toString();
                if (!"mounted".equals(Environment.getExternalStorageState())) {
                    return 3;
                } else {
                    StringBuilder sbFilePath = new StringBuilder(String.valueOf(activity
                    .myApplication.getStaticGlobalInfo().getImageCollectionDirectory())).append("fmcgupdata");
                    DateUtil dateUtil = new DateUtil();
                    // The target is the image directory plus fmcgupdata, today's yyyyMMdd date and
                    // .txt, so a second download on the same day overwrites the file.
                    filePath = sbFilePath.append(dateUtil.getDate("yyyyMMdd"))
                            .append(".txt").toString();
                    File file = new File(filePath);
                    System.out.println((new StringBuilder("-------------")).append(filepath).toString());
                    try {
                        URL url = new URL(filepath);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(60000);
                        InputStream inputSteam = conn.getInputStream();
                        int fileSize = conn.getContentLength();
                        FileOutputStream fileOutStream = new FileOutputStream(file);
                        int bufferSize = 1024 * 200;
                        byte[] buffer;
                        // The buffer is 200 KB, shrunk to the content length when the server
                        // reports a smaller positive size; for example, a 5000-byte file gets a
                        // 5000-byte buffer.
                        if (fileSize < bufferSize && fileSize > 0) {
                            buffer = new byte[fileSize];
                        } else {
                            buffer = new byte[bufferSize];
                        }
                        conn.connect();
                        // A response code of 400 or higher marks the download failed with code 5
                        // without reading the body.
                        if (conn.getResponseCode() >= 400) {
                            status = 5;
                        } else {
                            int len = 0, totalSize = 0;
                            while (inputSteam != null && (len = inputSteam.read(buffer)) > 0) {
                                totalSize += len;
                                fileOutStream.write(buffer, 0, len);
                                // The percentage is totalSize*100/fileSize: after 51200 of 204800
                                // bytes it reports 25.
                                this.publishProgress("同步中", totalSize*100/fileSize);
                            }
                            if (inputSteam == null)
                                status = 5;
                            else
                                status = 0;
                        }
                        conn.disconnect();
                        fileOutStream.close();
                        inputSteam.close();
                    } catch (MalformedURLException e) {
                        AppLogger.e("------------", e);
                        status = 5;
                    } catch (IOException e) {
                        AppLogger.e("------------", e);
                        status = 5;
                    }
                    return status;
                }
            } else if (data[0].equals("false")) {
                return 1;
            } else {
                return messageType;
            }
        }
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        switch ((Integer) object) {
            case 1:
            case 2:
            	publishProgress("服务器无更新信息", 100);
                activity.progressDialog.setCancelable(true);
                break;

            case 3:
            	publishProgress("没有SD卡", 100);
                activity.progressDialog.setCancelable(true);
                break;

            case 4:
            case 5:
            	publishProgress("应用数据下载失败", 100);
                activity.progressDialog.setCancelable(true);
                break;

            case -2:
                AppDataHolder appDataHolder = AppDataHolder.getInstance();
                // With a non-empty tag, the message names the server version from global info as
                // the minimum to upgrade to.
                if (appDataHolder.getTag() != null && appDataHolder.getTag().toString().length() > 0) {
                    publishProgress((new StringBuilder("失败:为了保证软件的正确运行，请在示例控制台升级"))
                    		.append(activity.myApplication.getStaticGlobalInfo().getServerVersion())
                    		.append("以上版本插件,请升级之后使用！!").toString(), 100);
                } else {
                    publishProgress((new StringBuilder("失败:为了保证软件的正确运行，请在示例控制台升级插件！")).toString(), 100);
                }
                activity.progressDialog.setCancelable(true);
                break;
                
            case -3:
                AppDataHolder.getInstance();
                publishProgress((new StringBuilder(String.valueOf(
                		AppDataHolder.getInstance().getContentString(activity.myApplication)))).toString(), 100);
                activity.progressDialog.setCancelable(true);
                break;

            case 0:
                // Only code 0 leaves the dialog non-cancellable and passes the downloaded file
                // path on.
                new UpdateDataTask(activity).execute(filePath);
                break;
            default:
            	publishProgress((new StringBuilder("失败:")).append(
                		AppDataHolder.getInstance().getContentString(activity.myApplication)).toString(), 100);
                activity.progressDialog.setCancelable(true);
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The activity's dialog is reused: an open one is closed, reset to 0 and shown again with
        // the start message.
        if (activity.progressDialog.isShowing())
        	activity.progressDialog.dismiss();
        activity.progressDialog.setProgress(0);
        activity.progressDialog.setTitle("提示:");
        activity.progressDialog.setMessage("开始同步更新数据....");
        activity.progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // values[0] is the message and values[1] an Integer percent, both in the download loop and
        // in the onPostExecute calls.
        activity.progressDialog.setMessage(values[0].toString());
        activity.progressDialog.setProgress((Integer) values[1]);
    }

    /**
     * Set in doInBackground before the download and read by onPostExecute for code 0.
     */
    String filePath;
    final Activity_editGoods activity;
}
