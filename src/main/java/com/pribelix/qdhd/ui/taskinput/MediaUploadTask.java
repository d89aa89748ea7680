/*
 * Turns a capture result into a new attachment entity and appends it to the activity's mediaList
 * in the background. For request code 2, the photo written to tempDir is downsampled, rotated by
 * its stored angle and rewritten as a JPEG. For code 3, the returned video Uri is resolved to a
 * file path. Any other code adds nothing, but thumbnails are still rebuilt for the whole list, and
 * message 2 triggers the refresh. The dialog shown in onPreExecute is dismissed on both completion
 * and cancel.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;
import com.pribelix.qdhd.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把拍摄结果加入附件列表: 请求码 1 录音(已在列表中), 2 拍照(照片在 tempDir, 按角度转正并压缩), 3 录像(文件来自返回的
 * Uri). 生成缩略图后刷新列表(消息 2).
 */
class MediaUploadTask extends AsyncTask<Object, Object, Object> {
	final Activity_datainput activity;

	MediaUploadTask(Activity_datainput activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620, this);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be an Integer request code, and params[1] the result Intent, which may be
		// null.
		int requestCode = ((Integer) params[0]).intValue();
		Intent data = (Intent) params[1];
		MediaDataEntity entity = null;
		switch (requestCode) {
		case 2: {
			File photo = activity.tempDir;
			// A missing or empty file means the camera wrote nothing, so no entity is added.
			if (photo == null || !photo.exists() || photo.length() == 0)
				break;
			try {
				int degree = Activity_datainput.readPictureDegree(photo
						.getAbsolutePath());
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
				int sample = 1;
				// This uses the same halving rule as GoodsImageCache.decodeFile. E.g. a 3264x2448
				// photo gets sample 2, because at 4 the height gives 612, which is below 800.
				while (options.outWidth / (sample * 2) >= 800
						&& options.outHeight / (sample * 2) >= 800) {
					sample *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
				Bitmap bitmap = BitmapFactory.decodeFile(
						photo.getAbsolutePath(), options);
				if (bitmap != null) {
					Bitmap rotated = Activity_datainput.rotaingImageView(degree,
							bitmap);
					// The rotated, downsampled image overwrites the original file, so the size
					// recorded later is that of the JPEG compressed at quality 80.
					FileOutputStream fos = new FileOutputStream(photo);
					rotated.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The entity is still created if decoding or rewriting failed, as long as the file
			// existed and was not empty.
			entity = newEntity(photo, 1);
			break;
		}
		case 3: {
			if (data == null || data.getData() == null)
				break;
			Uri uri = data.getData();
			// A file Uri already holds the path; any other scheme is resolved through the
			// activity's getImgAbsPath.
			String path = "file".equals(uri.getScheme()) ? uri.getPath()
					: activity.getImgAbsPath(data);
			if (path == null || path.length() == 0)
				break;
			File video = new File(path);
			if (video.exists())
				entity = newEntity(video, 2);
			break;
		}
		default:
			break;
		}
		if (entity != null) {
			activity.mediaList.add(entity);
		}
		activity.loadNextPageData(0, activity.mediaList.size());
		return null;
	}

	/**
	 * Builds an attachment that is not yet uploaded, tied to the current check-in, partner and
	 * user. It gets a new GUID, the file's name and absolute path, its length at this moment, and
	 * a creation time in the form yyyy-MM-dd HH:mm:ss.
	 */
	private MediaDataEntity newEntity(File file, int fileType) {
		MediaDataEntity entity = new MediaDataEntity();
		entity.setCheckInID(activity.checkInId);
		entity.setFileUid(new GuidZG());
		entity.setBtypeID(activity.checkInEntity.getBtypeID());
		entity.setIsClient(activity.checkInEntity.getIsClient());
		entity.setOperaterID(activity.myApplication.getStaticGlobalInfo()
				.getCurrentUserId());
		entity.setFileName(file.getName());
		entity.setCreatedOn(DateUtil.getDate("yyyy-MM-dd HH:mm:ss"));
		entity.setFileType(fileType);
		entity.setFilePath(file.getAbsolutePath());
		entity.setFileSize(file.length());
		entity.setIsUpload(0);
		return entity;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		activity.dismissMyDialog(8620);
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.dismissMyDialog(8620);
		activity.handler.sendEmptyMessage(2);
	}
}
