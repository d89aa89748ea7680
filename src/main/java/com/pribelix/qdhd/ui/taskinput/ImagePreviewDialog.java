/*
 * Shows one attachment image in a dialog with no title and closes it on a tap. The image is
 * decoded through GoodsImageCache.decodeFile, so large images are downsampled. The dialog owns the
 * bitmap it decoded and recycles it in onStop.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * 附件图片预览: 按屏幕大小缩小解码后显示, 点图片关闭.
 */
class ImagePreviewDialog extends Dialog implements View.OnClickListener {
	private final String path;
	private Bitmap bitmap;

	ImagePreviewDialog(Context context, String path) {
		super(context);
		this.path = path;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView imageView = new ImageView(getContext());
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bitmap = GoodsImageCache.decodeFile(path);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(this);
		setContentView(imageView);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The null and isRecycled checks make a repeated stop harmless, as well as a decode that
		// returned null.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
