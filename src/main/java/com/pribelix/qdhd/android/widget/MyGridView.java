/*
 * GridView that measures tall enough to show all its items, so it can sit inside a ScrollView.
 */
package com.pribelix.qdhd.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @类描述：处理GridView和ScrollView嵌套 解决ListView和ScrollView嵌套时出现的显示问题。
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The top two bits of a MeasureSpec hold the mode, hence the shift by 2; AT_MOST with this
		// largest size lets the grid report its full height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
