/*
 * Screen listing media records that match a search condition passed in the "SearchMediaEntity"
 * extra, or an empty condition if absent. setData wires the adapter and item listeners, then
 * starts LoadBillMediaTask. addBitmap fills thumbCache, keyed by media file path. Images use 50x50
 * JPEG thumbnails stored as "_min.jpg" files under pribelix/temp on external storage, and videos
 * use MINI_KIND video thumbnails. onKeyDown consumes every key; back closes the screen.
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
import com.pribelix.qdhd.dao.MediaInputDao;
import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchMediaEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_historyBill extends BaseActivity {

	MediaInputDao mediaDao;
	ArrayList<MediaDataEntity> mediaList = new ArrayList<MediaDataEntity>();
	HistoryBillAdapter historyAdapter;
	private String currentKeyword = "";

	private ListView listView;

	/**
	 * Thumbnails keyed by the entity's file path; an entry found recycled is rebuilt by addBitmap.
	 */
	HashMap<String, Bitmap> thumbCache = new HashMap<String, Bitmap>();

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.search_historyListView);
	}

	public void loadNextPageData(int first, int len) {
		// Builds thumbnails for mediaList entries 0 to len-1; len must not exceed
		// mediaList.size().
		for (int i = 0; i < len; i++) {
			addBitmap(mediaList.get(i));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_main);
		initView();
		setData();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		// Dialog id -3 is the delete confirmation; only "是" acts, through DeleteConfirmListener2
		// with the dialog's Bundle.
		if (id == -3) {
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle(R.string.dlg_title_alarm).setMessage("删除该项记录吗？")
					.setPositiveButton("是", new DeleteConfirmListener2(this, args))
					.setNegativeButton("否", null);
			dialog = build.create();
		} else {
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

		// Returning true for all keys means no key reaches the default handling.
		return true;
	}

	SearchMediaEntity searchCondition = new SearchMediaEntity();

	@Override
	public void setData() {
		findViewById(R.id.search_exit).setOnClickListener(new HistoryBillExitListener(this));
		// getExtras() must be non-null here, or setData throws before the list is wired.
		searchCondition = (SearchMediaEntity) getIntent().getExtras().getSerializable("SearchMediaEntity");
		if (searchCondition == null)
			searchCondition = new SearchMediaEntity();
		mediaDao = new MediaInputDao(myApplication);
		historyAdapter = new HistoryBillAdapter(this);
		listView.setAdapter(historyAdapter);
		listView.setOnItemClickListener(new HistoryBillItemClickListener(this));
		listView.setOnItemLongClickListener(new HistoryBillItemLongClickListener(this));
		new LoadBillMediaTask(this).execute();
	}

	/**
	 * 根据路径加载bitmap
	 * 
	 * @param entity
	 */
	public void addBitmap(MediaDataEntity entity) {

		String path = entity.getFilePath();
		if (entity.getFileType() == 1) {
			File f = null;
			Bitmap tmp = null;
			tmp = thumbCache.get(path);
			if (tmp == null || tmp.isRecycled()) {
				String name = entity.getFileName();
				// Example: "IMG_1.jpg" maps to "IMG_1_min.jpg" in pribelix/temp on external
				// storage.
				int index = name.indexOf(".jpg");
				// A name without ".jpg" gives index 0, so "clip.png" becomes "_min.jpg", and all
				// such files share one thumbnail file.
				index = index < 0 ? 0 : index;
				name = name.substring(0, index) + "_min" + ".jpg";
				f = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/pribelix/temp/", name);
				// A readable thumbnail file is decoded directly; otherwise the full image is
				// decoded, cut to 50x50, cached and written to the file at JPEG quality 40.
				if (f.exists() && f.canRead()) {
					thumbCache.remove(path);
					tmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					thumbCache.put(path, tmp);
				} else {
					try {
						f.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					Bitmap bmImg = BitmapFactory.decodeFile(path);
					tmp = ThumbnailUtils.extractThumbnail(bmImg, 50,50);
					thumbCache.put(path, tmp);
					FileOutputStream b = null;
					try {
						b = new FileOutputStream(f);
						if (tmp != null) {
							tmp.compress(Bitmap.CompressFormat.JPEG, 40, b);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The full-size decode is recycled only after the thumbnail was extracted and
					// written.
					if (bmImg != null) {
						bmImg.recycle();
					}
				}
			}
			
		} else if (entity.getFileType() == 2) {
			Bitmap tmp = this.thumbCache.get(path);
			// Video thumbnails are not stored on disk; they are regenerated whenever the cache has
			// none or holds a recycled one.
			if (tmp == null || tmp.isRecycled()) {
				thumbCache.remove(path);
				tmp = ThumbnailUtils.createVideoThumbnail(entity.getFilePath(),
						MediaStore.Video.Thumbnails.MINI_KIND);
				this.thumbCache.put(path, tmp);
			}
		} else {
			entity.getFileType();
		}
	}
}
