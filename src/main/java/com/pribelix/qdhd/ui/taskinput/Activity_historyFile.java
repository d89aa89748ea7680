/*
 * Lists stored media records and builds their thumbnails. onCreate inflates the layout, binds the
 * ListView in initView and then calls setData. setData reads a SearchMediaEntity from the intent,
 * creates the DAO and adapter, wires item click and long-click listeners, and starts
 * LoadFileMediaTask. addBitmap fills bitmapCache, keyed by media file path: image entries get a
 * 50x50 JPEG thumbnail kept on external storage, and video entries get a mini video thumbnail.
 * Dialog id -3 asks before deleting a record and hands the dialog args to DeleteConfirmListener3.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ListView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchMediaEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_historyFile extends BaseActivity {
	ArrayList<MediaDataEntity> mediaList = new ArrayList<MediaDataEntity>();
	private ListView listView;
	HistoryFileAdapter adapter;
	com.pribelix.qdhd.dao.MediaInputDao mediaHelper;
	private String currentPath = "";
	/**
	 * Keyed by the full media file path; an entry is rebuilt whenever it is missing or its bitmap
	 * has been recycled.
	 */
	HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	SearchMediaEntity searchEntity = new SearchMediaEntity();

	/**
	 * Type 1 is handled as an image and type 2 as a video; any other type leaves the cache
	 * untouched.
	 */
	public void addBitmap(MediaDataEntity mediaDataEntity) {
		String filePath = mediaDataEntity.getFilePath();
		if (mediaDataEntity.getFileType() == 1) {
			Bitmap tempbitmap = bitmapCache.get(filePath);
			String suffix = "_min";
			if (tempbitmap == null || tempbitmap.isRecycled()) {
				// 新的路径
				String temp = mediaDataEntity.getFileName();
				// The thumbnail name is the part of the file name before ".jpg" plus "_min.jpg",
				// so "a.jpg" gives index 1 and "a_min.jpg"; with no ".jpg" the index is forced to
				// 0 and the name becomes just "_min.jpg".
				int num = temp.indexOf(".jpg");
				if (num < 0) {
					num = 0;
				}
				File f = new File(Environment.getExternalStorageDirectory()
						.toString() + "/pribelix/temp/", temp.substring(0,
						num)
						+ suffix + ".jpg");
				// A readable thumbnail already on disk is decoded and reused instead of decoding
				// the full-size source again.
				if (f.exists() && f.canRead()) {
					bitmapCache.remove(filePath);
					tempbitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
					bitmapCache.put(filePath, tempbitmap);
				} else {
					// Otherwise the empty target file is created, the full image is decoded and
					// cropped to 50x50 by extractThumbnail, cached, and written back as JPEG at
					// quality 40 so the next call takes the disk branch.
					try {
						f.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					Bitmap srcBitmap = BitmapFactory.decodeFile(filePath);
					int imgWidth = 50;
					int imgHeight = 50;
					tempbitmap = ThumbnailUtils.extractThumbnail(srcBitmap,
							imgWidth, imgHeight);

					bitmapCache.put(filePath, tempbitmap);
					try {
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(f);
							if (null != tempbitmap) {
								tempbitmap.compress(
										Bitmap.CompressFormat.JPEG, 40, fos);
							}
						} finally {
							if (null != fos) {
								fos.close();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// The full-size decode is recycled only after the thumbnail has been extracted
					// and saved, since both steps read from it.
					if (srcBitmap != null) {
						srcBitmap.recycle();
					}
				}

			}

		} else if (mediaDataEntity.getFileType() == 2) {
			Bitmap tempbitmap = bitmapCache.get(filePath);
			// Video thumbnails are rebuilt from the file each time the cache misses; nothing is
			// written to disk for them.
			if (tempbitmap == null || tempbitmap.isRecycled()) {
				bitmapCache.remove(filePath);
				tempbitmap = ThumbnailUtils.createVideoThumbnail(
						mediaDataEntity.getFilePath(),
						MediaStore.Video.Thumbnails.MINI_KIND);
				bitmapCache.put(filePath, tempbitmap);
			}
		} else {
			mediaDataEntity.getFileType();
		}
	}

	@Override
	public void exit() {
		this.finish();
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.fileManager_listview);
	}

	/**
	 * Reads items 0 to count-1 whatever start is, so count must not exceed mediaList.size().
	 */
	public void loadNextPageData(int start, int count) {
		for (int i = 0; i < count; i++) {
			addBitmap(mediaList.get(i));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_file_manager);
		// initView must run first because setData calls setAdapter on listView.
		initView();
		setData();

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		// 询问删除文件
		case -3:
			// 选择对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.label_dialog_title_toast);
			builder.setMessage("删除该项记录吗？");
			builder.setPositiveButton("是", new DeleteConfirmListener3(this, args));
			builder.setNegativeButton("否", null);
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			break;
		}
		// Returning true for every key consumes all of them; only back has an effect, and no key
		// reaches the superclass.
		return true;
	}

	@Override
	public void setData() {
		findViewById(R.id.fileManager_backButton).setOnClickListener(
				new FileExitClickListener(this));
		// The intent must carry an extras bundle; only the entity itself may be absent, in which
		// case empty criteria are used.
		searchEntity = (SearchMediaEntity) this.getIntent().getExtras()
				.getSerializable("SearchMediaEntity");
		if (searchEntity == null) {
			searchEntity = new SearchMediaEntity();
		}
		mediaHelper = new com.pribelix.qdhd.dao.MediaInputDao(myApplication);
		adapter = new HistoryFileAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FileItemClickListener(this));
		listView.setOnItemLongClickListener(new FileItemLongClickListener(this));
		// Loading starts only after the adapter is attached, so results have a list to appear in.
		new LoadFileMediaTask(this).execute();
	}

}
