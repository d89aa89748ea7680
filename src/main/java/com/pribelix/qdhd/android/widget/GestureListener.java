/*
 * Turns a mostly sideways drag on an HVListView into one horizontal offset. That offset is applied
 * to the header and to child 1 of every visible row, and stored in the list's offset field.
 */
package com.pribelix.qdhd.android.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Horizontal scrolling of an HVListView: a sideways drag moves the header and, in every row,
 * child 1 (the scrolling part) by the same amount, kept between 0 and the part's hidden width.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final HVListView listView;

	GestureListener(HVListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// true keeps the following move events coming to the list.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Mostly vertical drags return false, leaving them to the list's own scrolling.
		if (Math.abs(distanceX) <= Math.abs(distanceY)) {
			return false;
		}
		int current = listView.listHead != null ? listView.listHead.getScrollX() : listView.offset;
		int width = contentWidth();
		int max = Math.max(0, width - listView.getScreenWidth());
		// distanceX is the previous position minus the current one, so dragging left scrolls
		// further right. For example, content 1500 wide on a 1080 screen gives max 420. From 400,
		// a distance of 50 gives 450, which is clamped to 420.
		int target = Math.max(0, Math.min(max, current + (int) distanceX));
		listView.offset = target;
		if (listView.listHead != null) {
			listView.listHead.scrollTo(target, 0);
		}
		for (int i = 0; i < listView.getChildCount(); i++) {
			View row = listView.getChildAt(i);
			if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
				View part = ((ViewGroup) row).getChildAt(1);
				// Rows already at the target are left unchanged.
				if (part.getScrollX() != target) {
					part.scrollTo(target, 0);
				}
			}
		}
		return true;
	}

	/**
	 * With a header, the width is the sum of its children's widths, but never less than the
	 * header's own width. Without one, it is the first visible row's child 0 plus the children of
	 * its child 1. It is 0 when that row lacks this shape.
	 */
	private int contentWidth() {
		if (listView.listHead != null) {
			int width = 0;
			for (int i = 0; i < listView.listHead.getChildCount(); i++) {
				width += listView.listHead.getChildAt(i).getWidth();
			}
			return Math.max(width, listView.listHead.getWidth());
		}
		View row = listView.getChildAt(0);
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			View part = ((ViewGroup) row).getChildAt(1);
			if (part instanceof ViewGroup && ((ViewGroup) part).getChildCount() > 0) {
				ViewGroup group = (ViewGroup) part;
				int width = 0;
				for (int i = 0; i < group.getChildCount(); i++) {
					width += group.getChildAt(i).getWidth();
				}
				return width + ((ViewGroup) row).getChildAt(0).getWidth();
			}
		}
		return 0;
	}
}
