/*
 * ListView that passes every touch both to normal list handling and to a GestureDetector, and
 * reports the detector's result; it also measures the space the horizontally scrolling columns
 * get.
 */
package com.pribelix.qdhd.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

public class HVListView extends ListView {

	private GestureDetector gestureDetector;
	int offset = 0;
	// 定义手势监听内部类
	private GestureDetector.OnGestureListener gestureListener = new GestureListener(this);
	public LinearLayout listHead;
	private int screenWidth;

	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 初始化用户手势
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The list's own result is discarded; the event counts as handled only when the detector
		// consumes it.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	public int getHeadScrollX() {
		return listHead.getScrollX();

	}

	public int getScreenWidth() {
		// The width is cached once nonzero: display width minus the first column of the first row,
		// or of listHead. For example, 1080 - 200 = 880.
		if (screenWidth == 0) {
			screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			if (getChildAt(0) != null)
				screenWidth -= ((ViewGroup) getChildAt(0)).getChildAt(0)
						.getMeasuredWidth();
			else if (listHead != null)
				screenWidth -= listHead.getChildAt(0).getMeasuredWidth();

		}
		return screenWidth;
	}
}
