/*
 * Downloads one server goods image in the background and saves it to the goods-image folder on
 * external storage. It then decodes the file downsampled and stores it in the activity's image
 * cache under the URL. On success onPostExecute sends message 110 to the handler. An error status
 * or an exception returns null, and no message is sent.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一张服务器上的商品图片. 参数为 "地址ú文件名"; 存到 SD 卡的商品图片目录, 解码放入缓存后刷新(消息 110).
 */
class LoadImageTask extends AsyncTask<Object, Object, Object> {
	final Activity_GoodsImage activity;

	LoadImageTask(Activity_GoodsImage activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The single parameter holds the URL and the file name joined by a separator. With no name
		// part, the file is named from the URL's hash code, e.g. "ptype_12345.jpg".
		String[] parts = params[0].toString().split("ú");
		String path = parts[0];
		String name = parts.length > 1 ? parts[1] : "";
		File dir = new File(Environment.getExternalStorageDirectory()
				.toString() + "/acmeapp/ptypeimg/");
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dir, name.length() > 0 ? name : "ptype_"
				+ path.hashCode() + ".jpg");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			// A status of 400 or above ends the task before anything is written, so an existing
			// file with the same name is left as it was.
			if (conn.getResponseCode() >= 400)
				return null;
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		Bitmap bitmap = GoodsImageCache.decodeFile(file.getAbsolutePath());
		// The key is the URL, not the saved file path, so the cache finds the download under the
		// address it was requested by.
		activity.imageCache.addBitmapToMemoryCache(path, bitmap);
		return bitmap;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null)
			activity.handler.sendEmptyMessage(110);
	}
}
