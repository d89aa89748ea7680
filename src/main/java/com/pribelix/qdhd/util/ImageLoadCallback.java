/*
 * Hands a loaded bitmap, or null when none was got, to one callback.
 */
package com.pribelix.qdhd.util;

import android.graphics.Bitmap;

/**
 * 图片加载完成的回调: bitmap 为 null 表示没有取到图片, iGuid 是图片的标识.
 */
public interface ImageLoadCallback {
	void imageLoaded(Bitmap bitmap, String iGuid);
}
