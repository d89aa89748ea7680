/*
 * Gallery that installs a PicGalleryTouchListener on itself in both constructors. currentImageView
 * is package-visible and starts null.
 */
package com.pribelix.qdhd.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A Gallery of MyImageView pages; two fingers zoom the selected image (PicGalleryTouchListener).
 */
public class PicGallery extends Gallery {
	MyImageView currentImageView;

	public PicGallery(Context context) {
		super(context);
		setOnTouchListener(new PicGalleryTouchListener(this));
	}

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(new PicGalleryTouchListener(this));
	}
}
