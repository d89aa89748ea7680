/*
 * Hosts the main screen, where three child activities (input, search, other) run under a
 * LocalActivityManager and their decor views are the ViewFlipper's pages 0, 1 and 2. Tab buttons
 * and broadcasts change page through flipperToPosition, and showNext and showPrevious step one
 * page at a time. Each change flips the views, animates the cursor image under the tabs, recolors
 * the buttons and only then updates currentPage. setData registers for navigation and sync
 * broadcasts and creates the handler. Sync broadcasts and a missing base-data update date post
 * message 101 or 102, the same ids onCreateDialog turns into sync prompts.
 */
package com.pribelix.qdhd.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.ui.base.BaseActivityGroup;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.util.StringUtil;

/**
 * 外勤宝主界面
 * 
 */
public class MainActivityGroup extends BaseActivityGroup implements
		View.OnClickListener {

	private Button inputTab, searchTab, otherTab;
	private ImageView cursorImage;
	private ViewFlipper viewFlipper;

	/**
	 * Gap in pixels between the edge of a tab's third of the screen and the indicator bitmap;
	 * initImageAnimal sets it and moveCursor uses it to place each tab.
	 */
	private int cursorOffset;
	/**
	 * Callers shown here keep it at 0, 1 or 2, matching the flipper's displayed child. moveCursor
	 * reads it as the page being left, so it must be reassigned only after moveCursor runs.
	 */
	private int currentPage = 0; // 当前页编号

	/* tab Animation */
	private Animation slideInNext, slideOutNext, slideInPrev, slideOutPrev;

	private GestureDetector gestureDetector = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		setData();

		application.setMainactivity(this);
		
	}


	/**
	 * 移动指示光标
	 * 
	 * @param curr
	 */
	private void moveCursor(int curr) {

		// The bitmap is decoded on each call only to read its width, the same width
		// initImageAnimal used to compute cursorOffset.
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_selected);
		int bmW = bm.getWidth(), off = cursorOffset;
		Animation preAni = null;
		// Positions are absolute: tab n starts at n * (2 * off + bmW), one tab width per step.
		// With off 80 and bmW 200 on a 1080-pixel screen, tab 1 sits at 360 and tab 2 at 720. When
		// curr equals currentPage, preAni stays null and only the button colors are reset.
		switch (curr) {
		case 0:
			if (currentPage == 1) {
				preAni = new TranslateAnimation(off * 2 + bmW, 0, 0, 0);
			} else if (currentPage == 2) {
				preAni = new TranslateAnimation(off * 4 + bmW * 2, 0, 0, 0);
			}
			break;
		case 1:
			if (currentPage == 0) {
				preAni = new TranslateAnimation(0, off * 2 + bmW, 0, 0);
			} else if (currentPage == 2) {
				preAni = new TranslateAnimation(off * 4 + bmW * 2, off * 2
						+ bmW, 0, 0);
			}
			break;
		case 2:
			if (currentPage == 0) {
				preAni = new TranslateAnimation(0, off * 4 + bmW * 2, 0, 0);
			} else if (currentPage == 1) {
				preAni = new TranslateAnimation(off * 2 + bmW, off * 4 + bmW
						* 2, 0, 0);
			}
			break;
		}
		if (preAni != null) {
			// A TranslateAnimation moves only the drawing, not the view. Fill-after keeps the
			// cursor drawn at its end point, and the next animation starts from the old page's
			// computed position.
			preAni.setFillAfter(true);
			preAni.setDuration(500);
			cursorImage.startAnimation(preAni);
		}
		setTitleBtnColor(curr);
	}

	/**
	 * flipper切换到指定位置
	 * 
	 * @param pos
	 */
	public void flipperToPosition(int pos) {

		// ViewFlipper moves one child per showNext or showPrevious, so a two-page jump (0 to 2 or
		// 2 to 0) flips twice with the same animations; asking for the current page flips nothing.
		if (currentPage == 0) {

			switch (pos) {
			case 1:
				viewFlipper.setInAnimation(slideInNext);
				viewFlipper.setOutAnimation(slideOutNext);
				viewFlipper.showNext();
				break;

			case 2:
				viewFlipper.setInAnimation(slideInNext);
				viewFlipper.setOutAnimation(slideOutNext);
				viewFlipper.showNext();

				viewFlipper.setInAnimation(slideInNext);
				viewFlipper.setOutAnimation(slideOutNext);
				viewFlipper.showNext();
				break;
			}
		} else if (currentPage == 1) {

			switch (pos) {
			case 0:
				viewFlipper.setInAnimation(slideInPrev);
				viewFlipper.setOutAnimation(slideOutPrev);
				viewFlipper.showPrevious();
				break;

			case 2:
				viewFlipper.setInAnimation(slideInNext);
				viewFlipper.setOutAnimation(slideOutNext);
				viewFlipper.showNext();
				break;
			}

		} else if (currentPage == 2) {
			switch (pos) {
			case 0:
				viewFlipper.setInAnimation(slideInPrev);
				viewFlipper.setOutAnimation(slideOutPrev);
				viewFlipper.showPrevious();

				viewFlipper.setInAnimation(slideInPrev);
				viewFlipper.setOutAnimation(slideOutPrev);
				viewFlipper.showPrevious();
				break;

			case 1:
				viewFlipper.setInAnimation(slideInPrev);
				viewFlipper.setOutAnimation(slideOutPrev);
				viewFlipper.showPrevious();
				break;
			}
		}
		// Order matters: moveCursor animates from the old page's position, which currentPage still
		// holds until the next line.
		moveCursor(pos);
		currentPage = pos;
	}

	/**
	 * The annotation covers the deprecated getDefaultDisplay call. The cursor view is made a third
	 * of the screen wide, and the bitmap is shifted by cursorOffset to center it in the first tab;
	 * a 1080-pixel screen and a 200-pixel bitmap give (360 - 200) / 2 = 80.
	 */
	@SuppressWarnings("deprecation")
	public void initImageAnimal() {
		DisplayMetrics dm = new DisplayMetrics();
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_selected);
		int bmW = bm.getWidth();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;
		cursorImage.setLayoutParams(new LinearLayout.LayoutParams(screenW / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		cursorOffset = (screenW / 3 - bmW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorImage.setImageMatrix(matrix);
	}

	@Override
	public void initView() {

		viewFlipper = (ViewFlipper) findViewById(R.id.main_viewFlipper);
		inputTab = (Button) findViewById(R.id.tab_input_btn);
		searchTab = (Button) findViewById(R.id.tab_search_btn);
		otherTab = (Button) findViewById(R.id.tab_other_btn);
		cursorImage = (ImageView) findViewById(R.id.tab_indicator);

		// 发送刷新数据的广播，保证切换布局时，数据为最新状态
		sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));

		sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));

		// The child activities start under fixed ids, and their decor views are added to the
		// flipper in this order, which fixes the page indices: 0 input, 1 search, 2 other.
		// moveCursor, setTitleBtnColor and onClick all rely on this numbering.
		Intent intent = new Intent(MainActivityGroup.this,
				Activity_taskInput.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(
				"Activity_taskInput", intent);
		View activity1 = window.getDecorView();
		Intent intent2 = new Intent(MainActivityGroup.this,
				Activity_tasksearch.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window2 = getLocalActivityManager().startActivity(
				"Activity_tasksearch", intent2);
		View activity2 = window2.getDecorView();

		Intent intent3 = new Intent(MainActivityGroup.this,
				Activity_taskother.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window3 = getLocalActivityManager().startActivity(
				"Activity_taskother", intent3);
		View activity3 = window3.getDecorView();

		viewFlipper.addView(activity1);
		viewFlipper.addView(activity2);
		viewFlipper.addView(activity3);

		slideInNext = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_to_right);
		slideOutNext = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_as_right);
		slideInPrev = AnimationUtils
				.loadAnimation(this, R.anim.slide_in_to_left);
		slideOutPrev = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_as_left);
	}

	@Override
	public void exit() {

		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_input_btn:
			flipperToPosition(0);
			break;
		case R.id.tab_search_btn:
			flipperToPosition(1);
			break;
		case R.id.tab_other_btn:
			flipperToPosition(2);
			break;
		}

	}

	@Override
	public void OnBroadCastReceiver(Context context, Intent intent) {

		if (intent.getAction().equals(ReceiverManager.ACTION_GOTO_SEARCH)) {

			moveCursor(1);
            flipperToPosition(1);
		}else if(intent.getAction().equals(ReceiverManager.ACTION_SYNC_DATA)){
			// Sync prompts are not shown here: message 102 (optional sync) or 101 (forced sync)
			// goes to the handler after 100 ms, and these codes are the dialog ids in
			// onCreateDialog. ACTION_SYNC_DATA is what TaskInputItemClickListener sends when no
			// base data has been synced.
			handler.sendEmptyMessageDelayed(102, 100);

		}else if(intent.getAction().equals(ReceiverManager.ACTION_FORCE_SYNC_DATA)){
			handler.sendEmptyMessageDelayed(101, 100);

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		switch (id) {
		// Both dialogs hand this activity to their button listeners, which carry out the sync or
		// exit; any other id yields null.
		case 101: {
			// 未同步基础数据，只能同步或退出
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(2131165441)
					.setMessage("\u60a8\u8fd8\u6ca1\u6709\u540c\u6b65\u4e0b\u8f7d\u57fa\u7840\u6570\u636e\uff0c\u6682\u65e0\u6cd5\u4f7f\u7528\uff0c\u8bf7\u7acb\u5373\u540c\u6b65\u6570\u636e")
					.setPositiveButton("\u540c\u6b65", new ForceSyncPositiveListener(this))
					.setNegativeButton("\u9000\u51fa", new ForceSyncNegativeListener(this));
			dialog = builder.create();
			break;
		}
		case 102: {
			// 未同步基础数据，询问是否同步
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(2131165441)
					.setMessage("\u60a8\u8fd8\u6ca1\u6709\u540c\u6b65\u4e0b\u8f7d\u57fa\u7840\u6570\u636e\u54e6\uff0c\u6682\u65e0\u6cd5\u4f7f\u7528\uff0c\u662f\u5426\u7acb\u5373\u540c\u6b65\uff1f")
					.setPositiveButton("\u662f", new SyncPositiveListener(this))
					.setNegativeButton("\u5426", new SyncNegativeListener(this));
			dialog = builder.create();
			break;
		}
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	public void setTitleBtnColor(int curr) {
		// All three buttons are reset to the base color first, so exactly one is highlighted for
		// curr 0 to 2 and none for any other value.
		inputTab.setBackgroundColor(getResources().getColor(R.color.dartkGreen));
		searchTab
				.setBackgroundColor(getResources().getColor(R.color.dartkGreen));
		otherTab.setBackgroundColor(getResources().getColor(R.color.dartkGreen));
		switch (curr) {
		case 0:
			inputTab.setBackgroundColor(getResources().getColor(
					R.color.dartkGreenWithAlpha));
			break;
		case 1:
			searchTab.setBackgroundColor(getResources().getColor(
					R.color.dartkGreenWithAlpha));
			break;
		case 2:
			otherTab.setBackgroundColor(getResources().getColor(
					R.color.dartkGreenWithAlpha));
			break;
		}

	}

	@Override
	public void setData() {

		viewFlipper.setDisplayedChild(0);

		inputTab.setOnClickListener(this);
		searchTab.setOnClickListener(this);
		otherTab.setOnClickListener(this);

		receiver.registBroad(ReceiverManager.ACTION_GOTO_SEARCH);
		receiver.registBroad(ReceiverManager.ACTION_FORCE_SYNC_DATA);
		receiver.registBroad(ReceiverManager.ACTION_SYNC_DATA);
		gestureDetector = new GestureDetector(this, new SwipeGestureListener(
				this));
		initImageAnimal();

		// The handler is created before the startup check below posts to it; OnBroadCastReceiver
		// posts to the same handler.
		handler = new MainHandler(this);
		// An empty system update date counts as no base data downloaded yet, so message 101, the
		// forced-sync dialog id, is posted after 500 ms.
		if (((MyApplication) getApplication()).getStaticGlobalInfo()
				.getSystemUpdateDate().equals("")) {
			handler.sendEmptyMessageDelayed(101, 500);
		}

	}

	public void showNext() {
		// Steps one page right without wrapping: on page 2 nothing happens, whereas
		// ViewFlipper.showNext alone would wrap to page 0. The cursor moves before currentPage
		// changes, as moveCursor requires.
		switch (currentPage) {
		case 0:
			viewFlipper.setInAnimation(slideInNext);
			viewFlipper.setOutAnimation(slideOutNext);
			viewFlipper.showNext();
			moveCursor(1);
			currentPage = 1;

			break;
		case 1:

			viewFlipper.setInAnimation(slideInNext);
			viewFlipper.setOutAnimation(slideOutNext);
			viewFlipper.showNext();
			moveCursor(2);
			currentPage = 2;

			break;
		default:
			break;
		}

	}

	public void showPrevious() {
		// The mirror of showNext: on page 0 nothing happens, instead of wrapping to page 2.
		switch (currentPage) {
		case 1:
			viewFlipper.setInAnimation(slideInPrev);
			viewFlipper.setOutAnimation(slideOutPrev);
			viewFlipper.showPrevious();
			moveCursor(0);
			currentPage = 0;
			break;
		case 2:
			viewFlipper.setInAnimation(slideInPrev);
			viewFlipper.setOutAnimation(slideOutPrev);
			viewFlipper.showPrevious();
			moveCursor(1);
			currentPage = 1;

			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// The back key-down is consumed and passed to exitProgram with WARN_EXIT, so back asks to
		// leave the app rather than closing this screen directly.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			exitProgram(WARN_EXIT);
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every touch before the child pages do; when it reports the
		// event handled, the event is not dispatched further.
		if (gestureDetector.onTouchEvent(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Errors while unregistering are printed and swallowed, so destruction still completes.
		try {
			receiver.unregistBroad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// ************************导航栏**********************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Log off and exit share exitProgram and differ only in the warning constant passed.
		case R.id.action_logoff:

			super.exitProgram(WARN_LOGOUT);

			break;
		case R.id.action_exit:

			super.exitProgram(WARN_EXIT);
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);

	}
	
	
	public void savesql()
	{
		String split = "103\u00fa10000014\u00fa5\u00fa0\u00fa0\u00fa81\u00fa\u5927\u98df\u6876\u9999\u8fa31*12\u00fa\u00fa1*12\u00fafalse\u00faDSTXL1*12\u00fafalse\u00fa\u00fa\u00fa1\u7bb1=12\u6876\u00fa2015-01-18 19:53:23.0\u00fa\u00fa85\u00fa0\u00fafalse\u00fa\u00fa";
		
		String[] rowData = StringUtil.split(split, "\u00fa");
		
		
		SyncDbWriter syncdbwriter = new SyncDbWriter(application);

		syncdbwriter.InsertToPtype1(rowData);
	}

}
