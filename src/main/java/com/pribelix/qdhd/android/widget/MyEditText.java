/*
 * EditText that accepts no typing, used as a tappable field, with a fixed text color and
 * background. A plain datetime field is prefilled with today's date and opens a date picker
 * through DatePickerTouchListener. The tag, search type and touch flags are held for other classes
 * to read.
 */
package com.pribelix.qdhd.android.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyEditText extends EditText {

	public Object[] myTag;
	public int inputType;
	MyConst.SEARCH_TYPE searchType;
	DatePickerDialog datePicker;

	public MyEditText(Context context) {
		super(context);
		init(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Adds each character width rounded up: widths 7.2, 7.2 and 3.5 give 8 + 8 + 4 = 20. Null or
	 * empty text gives 0.
	 */
	public static int getStringWidth(Paint paint, String str) {
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	private boolean showInputText = false;

	public void addTouchListener(BaseActivity activity, Context context) {

		setOnTouchListener(new DatePickerTouchListener(this, activity));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		return super.dispatchTouchEvent(event);
	}

	public Object[] getMyTag() {
		return myTag;
	}

	public MyConst.SEARCH_TYPE getSearchType() {
		return searchType;
	}

	public void init(Context context) {
		setTextColor(Color.parseColor("#15c1f3"));
		setCursorVisible(false);
		setBackgroundResource(R.drawable.match_back_ground);
		// Saves the input type from XML before it is cleared below, so the field keeps it.
		inputType = this.getInputType();
		switch (inputType) {
		// Only the bare datetime class matches. android:inputType="date" gives 4|16 = 20, which
		// takes the default branch.
		case InputType.TYPE_CLASS_DATETIME:
			setBackgroundDrawable(null);
			// Today's date, for example 2000-01-31 for the pattern yyyy-MM-dd.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			setText(sDateFormat.format(new Date()));
			break;
		default:
			break;
		}
		this.setInputType(InputType.TYPE_NULL);

	}

	boolean touchAble = true;

	public boolean isShowInputText() {
		return showInputText;
	}

	public void setMyTag(Object... myTag) {
		this.myTag = myTag;
	}

	public void setSearchType(MyConst.SEARCH_TYPE searchType) {
		this.searchType = searchType;
	}

	public void setShowInputText(boolean showInputText) {
		this.showInputText = showInputText;
	}

	public void setTouchAble(boolean touchAble) {
		this.touchAble = touchAble;
	}

}
