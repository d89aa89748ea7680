/*
 * Lets the user attach media files to one check-in record and save them. setData reads the
 * check-in from the launching intent and binds mediaList to the list view through
 * MediaListAdapter. For a record whose state is 1 it starts MediaLoadTask to load the stored
 * attachments. Activity results with RESULT_OK go to MediaUploadTask, and addBitmap fills
 * thumbCache, keyed by each file's original path. Recording, deletion and description prompts are
 * managed dialogs with ids -1, -3 and -2, and the confirm button stores mediaList through
 * MediaInputDao and closes the screen.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.dao.MediaInputDao;
import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;
import com.pribelix.qdhd.datainfo.entity.MobileCheckInEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据录入主界面
 * 
 */
public class Activity_datainput extends BaseActivity {
	/**
	 * Set from the check-in entity in setData; it stays empty when the intent carries no entity.
	 */
	String checkInId = "";
	// 创建附件库的临时目录中，主要存放进行了图像缩放的文件，以及 录音文件
	File tempDir;
	// 存放 媒体文件的list
	ArrayList<MediaDataEntity> mediaList = new ArrayList<MediaDataEntity>();

	// 缓存的 缩略图
	HashMap<String, Bitmap> thumbCache = new HashMap<String, Bitmap>();

	/**
	 * Replaced in setData by the intent's entity, or by a fresh one when the extra is missing, so
	 * it is non-null once onCreate has run.
	 */
	MobileCheckInEntity checkInEntity = new MobileCheckInEntity();
	// 数据库操作
	MediaInputDao mediaDao;
	// 列表适配器
	MediaListAdapter mediaAdapter;
	/**
	 * Created anew only when the id -2 description dialog is built; managed dialogs are built once
	 * per id, so later showings reuse this same field.
	 */
	EditText descriptionEdit;
	// 录音 对话框
	AlertDialog recordDialog;
	// 录音系统对象
	MediaRecorder mediaRecorder;
	// 录音 计时 器
	RecordTimerTask recordTimerTask;
	boolean recording;
	File cacheFile;
	// 录音 时间
	int recordSeconds;
	private ListView mediaListView;
	Handler handler;
	private TextView timerView;
	private DialogInterface.OnClickListener exitListener = new ExitDialogListener(
			this);
	private TextView titleView;

	/**
	 * Formats seconds as zero-padded mm:ss: 75 gives min 1 and sec 15, shown as "01:15". Minutes
	 * are not capped, so 6000 gives "100:00". Zero is drawn white and any other count red.
	 */
	final void showRecordTime(int aSeconds) {
		// 录音提示时间颜色控制

		if (aSeconds == 0)
			timerView.setTextColor(Color.WHITE);
		else
			timerView.setTextColor(Color.RED);
		int min = aSeconds / 60;
		StringBuilder timeString = new StringBuilder();
		if (min < 10)
			timeString.append("0");
		timeString.append(min).append(":");
		int sec = aSeconds % 60;
		if (sec < 10)
			timeString.append("0");
		timeString.append(sec);
		System.out.println(timeString.toString());
		timerView.setText(timeString.toString());
	}

	/**
	 * 读取图片角度
	 * 
	 * */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to 90, 180 or 270. Every other value, including a missing
		// tag or an IOException while reading the file, leaves 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;

	}

	/**
	 * 旋转图片
	 * 
	 * @param angle 角度
	 * @param bitmap 位图
	 * @return 转过角度后的图片
	 * */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Returns a new bitmap rotated by angle degrees with filtering; createBitmap recomputes
		// the bounds, so a 90 or 270 turn swaps width and height.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Ensures thumbCache holds a thumbnail under the media's original path. Type 1 reuses a
	 * readable 50x50 JPEG in the temp directory, or else decodes the full file, cuts a 50x50
	 * thumbnail and writes it there at quality 40. Type 2 builds a video thumbnail of kind 1, and
	 * other types add nothing.
	 */
	public void addBitmap(MediaDataEntity aMedia) {
		Bitmap bitmap;
		String filePath = aMedia.getFilePath();
		if (aMedia.getFileType() == 1) {
			bitmap = thumbCache.get(filePath);
			if (bitmap == null || bitmap.isRecycled()) {
				File oFile;
				String oFileName = aMedia.getFileName();
				// The thumbnail name puts "_min" before ".jpg": "a.jpg" gives index 1, base "a"
				// and "a_min.jpg". With no ".jpg" the index falls to 0, so every such file maps to
				// "_min.jpg".
				int mediaExtIndex = oFileName.indexOf(".jpg");
				if (mediaExtIndex < 0)
					mediaExtIndex = 0;
				String string = oFileName.substring(0, mediaExtIndex);
				StringBuilder builder = new StringBuilder();
				builder.append(string).append("_min").append(".jpg");
				oFileName = builder.toString();

				oFile = new File(new StringBuilder(Environment
						.getExternalStorageDirectory().toString())
						.append("/pribelix/temp/").toString(), oFileName);
				// A readable thumbnail file on disk is decoded instead of the full-size image.
				if (oFile.exists() && oFile.canRead()) {
					thumbCache.remove(filePath);
					bitmap = BitmapFactory.decodeFile(oFile.getAbsolutePath());
					thumbCache.put(filePath, bitmap);
				} else {

					try {
						oFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					bitmap = BitmapFactory.decodeFile(filePath);
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, 50, 50);
					// When decoding fails, the empty file created above is deleted so the
					// exists-and-readable check does not later pick it up as a thumbnail.
					if (bitmap == null) {
						oFile.delete();
						return;
					}
					thumbCache.put(filePath, bitmap);

					FileOutputStream os;
					try {
						os = new FileOutputStream(oFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 40, os);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

				}
			}
		} else if (aMedia.getFileType() == 2) {
			bitmap = thumbCache.get(filePath);
			if (bitmap == null || bitmap.isRecycled()) {
				thumbCache.remove(filePath);
				// Video thumbnails are kept only in memory and are not written to the temp
				// directory.
				bitmap = ThumbnailUtils.createVideoThumbnail(
						aMedia.getFilePath(), 1);
				thumbCache.put(filePath, bitmap);
			}
		} else {
			aMedia.getFileType();
		}
	}

	@Override
	public void exit() {
		this.finish();
	}

	public String getImgAbsPath(Intent aData) {
		String path = "";
		Uri mediaUri = aData.getData();
		String string[] = { android.provider.MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity's lifecycle. The result is "" when there
		// is no cursor or the cursor has no rows.
		Cursor cursor = managedQuery(mediaUri, string, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				path = cursor.getString(columnIndex);
			}
		}
		return path;
	}

	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.title_mc_title);
		mediaListView = (ListView) findViewById(R.id.mediaview_datainput);
		findViewById(R.id.button_datainput_audiocapture).setOnClickListener(
				new AttachDialogClickListener(this));
		findViewById(R.id.button_datainput_videocapture).setOnClickListener(
				new VideoCaptureClickListener(this));
		findViewById(R.id.button_datainput_photocapture).setOnClickListener(
				new PhotoCaptureClickListener(this));
		findViewById(R.id.button_datainput_clear).setOnClickListener(
				new ClearClickListener(this));
	}

	/**
	 * 用于滚动时加载临时图片
	 * 
	 * @param aLength
	 *            当前可见长度
	 */
	public void loadNextPageData(int aStart, int aLength) {
		// The loop starts at index 0 and covers aLength items; aLength must not exceed
		// mediaList.size(), or get throws IndexOutOfBoundsException.
		for (int i = 0; i < aLength; i++) {
			addBitmap(mediaList.get(i));
		}
	}

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode,
			Intent aData) {
		// Cancelled results are ignored; the request code and intent are passed on to
		// MediaUploadTask unchanged.
		if (aResultCode == RESULT_OK) {
			new MediaUploadTask(this).execute(aRequestCode, aData);
		}
	}

	@Override
	public void onClick(View aView) {
		switch (aView.getId()) {
		case R.id.title_mc_back:

			showExitWarn();
			break;
		case R.id.button_datainput_confirm:

			// Only a true result shows the toast and finishes; otherwise the screen stays open
			// with mediaList unchanged.
			if (new MediaInputDao(myApplication).insertMediaData(mediaList)) {
				DialogUtils.showToasShort(this, R.string.is_fileupload_note);
				finish();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.activity_datainput);
		// initView must run first, because setData uses mediaListView and titleView, which
		// initView assigns.
		initView();
		setData();
	}

	protected Dialog onCreateDialog(int aId) {
		Dialog lDialog = null;
		if (aId == -1) {

			AlertDialog.Builder lDialogChooseBuilder = new AlertDialog.Builder(
					this);
			lDialogChooseBuilder.setTitle("现场录音");
			View lChooseView = getLayoutInflater().inflate(
					R.layout.view_recorddialog, null);
			lDialogChooseBuilder.setView(lChooseView);

			// The timer task is created once and kept across dialog rebuilds, while timerView is
			// rebound to the newly inflated layout each time.
			if (recordTimerTask == null) {
				recordTimerTask = new RecordTimerTask(this);
			}

			timerView = (TextView) lChooseView.findViewById(R.id.timerview);
			Button button = (Button) lChooseView.findViewById(R.id.button_ok);
			button.setOnClickListener(new AudioRecordClickListener(this, button));
			lDialog = recordDialog = lDialogChooseBuilder.create();

		} else {
			lDialog = super.onCreateDialog(aId);

		}
		return lDialog;
	}

	protected Dialog onCreateDialog(int aId, final Bundle aArgs) {
		Dialog lDialog = null;
		// Both dialogs capture aArgs in their positive-button listener at creation;
		// onPrepareDialog swaps in a listener with the current args on each later showing.
		if (aId == -3) {

			AlertDialog.Builder lTmpBuilder = new AlertDialog.Builder(this);

			lTmpBuilder
					.setTitle(R.string.dialog_title)
					.setMessage("删除该项记录吗？")
					.setPositiveButton("是",
							new DeleteDialogPrepareListener(this, aArgs))
					.setNegativeButton("否", null);
			lDialog = lTmpBuilder.create();
		} else if (aId == -2) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请录入文件描述");
			descriptionEdit = new EditText(this);
			builder.setView(descriptionEdit);
			builder.setPositiveButton("确定",
					new DescriptionConfirmListener(this, aArgs));
			builder.setNegativeButton("取消", null);
			lDialog = builder.create();

		} else {
			lDialog = super.onCreateDialog(aId, aArgs);

		}
		return lDialog;
	}

	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aEvent) {
		switch (aKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			showExitWarn();
			break;

		default:
			break;
		}
		// Returning true consumes every key, not only back, so the default finish on back never
		// runs and leaving goes through the exit dialog.
		return true;
	}

	/**
	 * Managed dialogs are reused per id, so the positive button is rebound here with the Bundle of
	 * the current showing. For -2 this also sets the button's label to "是".
	 */
	protected void onPrepareDialog(int id, Dialog dialog, Bundle arg) {

		if (id == -3) {
			AlertDialog tmpDialog = (AlertDialog) dialog;
			tmpDialog.setButton(DialogInterface.BUTTON_POSITIVE, "是",
					new DeleteDialogPrepareListener(this, arg));
			return;
		} else if (id == -2) {
			AlertDialog tmpDialog = (AlertDialog) dialog;
			tmpDialog.setButton(DialogInterface.BUTTON_POSITIVE, "是",
					new DescriptionConfirmListener(this, arg));
		}
		return;
	}

	@Override
	public void setData() {
		findViewById(R.id.title_mc_back).setOnClickListener(this);
		findViewById(R.id.button_datainput_confirm).setOnClickListener(this);

		// 设置临时文件夹路径
		tempDir = new File(new StringBuilder(Environment
				.getExternalStorageDirectory().toString())
				.append("/pribelix/temp/").toString());
		// This must match the "/pribelix/temp/" path that addBitmap writes thumbnails into.
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		// 相关的数据信息
		handler = new RefreshHandler(this);
		mediaDao = new MediaInputDao(myApplication);

		mediaAdapter = new MediaListAdapter(this, mediaList);
		mediaListView.setAdapter(mediaAdapter);
		mediaListView.setOnItemClickListener(new MediaItemClickListener(this));
		mediaListView
				.setOnItemLongClickListener(new MediaItemLongClickListener(this));
		// The entity is read from the "MobileCheckInEntity" extra; without it a blank entity is
		// used and checkInId stays empty.
		checkInEntity = (MobileCheckInEntity) getIntent().getSerializableExtra(
				"MobileCheckInEntity");
		if (checkInEntity != null) {
			// 初始化 文件信息
			checkInId = checkInEntity.getCheckInID();
			titleView.setText(checkInEntity.getBfullName());
			// 如果是已经提交了的记录查询对应的附件
			if (checkInEntity.getState() == 1) {
				// Only state 1 loads stored attachments; any other state starts with an empty
				// list.
				new MediaLoadTask(this).execute();
			}
			// 新建记录

		} else {
			checkInEntity = new MobileCheckInEntity();
		}
	}

	public void showExitWarn() {
		Dialog exitDialog = DialogUtils.creatDialog(this,
				R.string.dialog_title, R.string.title_datainupt_back);
		// Both buttons share exitListener, which receives the clicked button id, POSITIVE or
		// NEUTRAL, to act on.
		int[] btnIds = { DialogInterface.BUTTON_POSITIVE,
				DialogInterface.BUTTON_NEUTRAL };
		int[] btnLabelIds = { R.string.yes, R.string.no };
		DialogUtils.addDialogButtons(exitDialog, btnIds, btnLabelIds,
				exitListener);
		exitDialog.show();
	}
}
