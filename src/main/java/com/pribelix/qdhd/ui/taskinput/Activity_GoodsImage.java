/*
 * Full-screen gallery of the product images passed in the "imagepath" extra. onCreate copies that
 * list into images. setData then builds the handler, GoodsImageCache and GoodsImageAdapter, each
 * given this activity so they share its fields, selects the starting "position" and attaches a
 * GestureDetector. Every touch passes through that detector before normal dispatch, and onDestroy
 * clears the cache.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.PicGallery;
import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 商品图片浏览: 左右滑动切换, 双击放大/还原, 两指缩放. 本机图片直接读, 服务器上的图片下载后显示.
 */
public class Activity_GoodsImage extends BaseActivity {

	ArrayList<PtypeImageEntity> images = new ArrayList<PtypeImageEntity>();
	GoodsImageCache imageCache;
	GoodsImageAdapter imageAdapter;
	PicGallery gallery;
	/** 等待下载的图片地址和文件名(位置一一对应) */
	ArrayList<String> pendingPathList = new ArrayList<String>();
	ArrayList<String> pendingNameList = new ArrayList<String>();
	private GestureDetector gestureDetector;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_gallery);
		ArrayList<PtypeImageEntity> list = (ArrayList<PtypeImageEntity>) getIntent()
				.getSerializableExtra("imagepath");
		// A missing extra leaves images empty rather than null.
		if (list != null)
			images.addAll(list);
		initView();
		setData();
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void initView() {
		gallery = (PicGallery) findViewById(R.id.goodsimage_gallery);
	}

	@Override
	public void setData() {
		handler = new GoodsImageHandler(this);
		imageCache = new GoodsImageCache(this);
		imageAdapter = new GoodsImageAdapter(this, this);
		gallery.setAdapter(imageAdapter);
		int position = getIntent().getIntExtra("position", 0);
		// An out-of-range position, for example 5 with three images, or a negative one leaves the
		// gallery on its first item.
		if (position >= 0 && position < images.size())
			gallery.setSelection(position);
		gestureDetector = new GestureDetector(this,
				new GoodsImageGestureListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, but its return value is ignored, so the gallery still
		// receives the event through super.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageCache.clear();
	}
}
