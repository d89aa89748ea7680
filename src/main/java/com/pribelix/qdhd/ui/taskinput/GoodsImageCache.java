/*
 * Keeps decoded goods images in a memory LRU cache keyed by file path or URL, and decides how each
 * image is obtained. loadBitmaps decodes a local file at once, caches it and sends handler message
 * 0. For a server image it queues the path and file name on the activity's pending lists and sends
 * message 1. The requested set makes each key load at most once until clear() empties both the
 * cache and the set.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.util.HashSet;

/**
 * 商品图片浏览的位图缓存(按文件路径或地址). 本机图片(isDownload 1)直接解码后刷新(消息 0);
 * 服务器上的图片(isDownload 0)记入待下载列表, 由 GoodsImageHandler(消息 1)交给 LoadImageTask 下载.
 */
class GoodsImageCache {
	final Activity_GoodsImage activity;
	private LruCache<String, Bitmap> memoryCache;
	/** 已在下载或取不到的, 不再重复 */
	private HashSet<String> requested = new HashSet<String>();

	GoodsImageCache(Activity_GoodsImage activity) {
		this.activity = activity;
		// The budget is an eighth of the VM's maximum heap in bytes, and sizeOf charges each
		// bitmap its row bytes times its height; e.g. a 64 MB heap gives an 8 MB cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	Bitmap getBitmapFromMemoryCache(String key) {
		if (key == null)
			return null;
		return memoryCache.get(key);
	}

	void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry is kept, so a second decode for the same key never replaces the first.
		if (key != null && bitmap != null && getBitmapFromMemoryCache(key) == null) {
			memoryCache.put(key, bitmap);
		}
	}

	void loadBitmaps(String path, int isDownload) {
		// The path is marked as requested before loading, so a local file that fails to decode is
		// not tried again until clear().
		if (path == null || requested.contains(path))
			return;
		requested.add(path);
		if (isDownload == 0) {
			int index = path.lastIndexOf('/');
			activity.pendingPathList.add(path);
			// The queued name is the text after the last '/', or the whole path when it has none;
			// e.g. "a/b/c.jpg" gives "c.jpg".
			activity.pendingNameList.add(index < 0 ? path : path.substring(index + 1));
			activity.handler.sendEmptyMessage(1);
		} else {
			Bitmap bitmap = decodeFile(path);
			if (bitmap != null) {
				addBitmapToMemoryCache(path, bitmap);
				activity.handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 按屏幕大小缩小解码, 避免大图占用过多内存
	 */
	static Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size while both dimensions, divided by the doubled size, stay at or
		// above 800. E.g. a 4000x3000 image gives sample 2 (2000x1500), because at 4 the height
		// would be 750. If the bounds can't be read, the loop never runs and the sample stays 1.
		while (options.outWidth / (sample * 2) >= 800
				&& options.outHeight / (sample * 2) >= 800) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	void clear() {
		memoryCache.evictAll();
		requested.clear();
	}
}
