/*
 * Provides the same startup, launcher and exit handling as BaseActivity for screens hosted in an
 * ActivityGroup, without the document and upload features. onCreate resolves the home activity,
 * creates the broadcast receiver manager and sets application. The exit dialog asks either to quit
 * or to log out, depending on the warning code, and each choice has its own button listener.
 * Subclasses supply exit, initView and setData.
 */
package com.pribelix.qdhd.ui.base;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.widget.LongToast;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public abstract class BaseActivityGroup extends ActivityGroup {
	/**
	 * Warning codes for exitProgram(int): WARN_LOGOUT builds the logout dialog, WARN_EXIT the exit
	 * dialog.
	 */
	public static final int WARN_LOGOUT = 1;
	public static final int WARN_EXIT = 2;

	private ResolveInfo homeInfo;

	public MyApplication application;
	/**
	 * listeners handles the exit dialog buttons, and listeners2 handles those of the logout
	 * dialog.
	 */
	private DialogInterface.OnClickListener listeners = new ExitConfirmListener(this);
	private DialogInterface.OnClickListener listeners2 = new LoginRedirectListener(this);
	Dialog dialog_exit = null;
	
	protected ReceiverManager receiver;
	public Handler handler;
	
	public abstract void exit();
	
	public void  OnBroadCastReceiver(Context arg0, Intent arg1) {
		
	}

	/**
	 * @Title: minActiticy
	 * @Description: 启动Launcher
	 */
	private void minActiticy() {
		// Relies on homeInfo having been set in onCreate.
		ActivityInfo ai = homeInfo.activityInfo;
		Intent startLauncher = new Intent(Intent.ACTION_MAIN);
		startLauncher.addCategory(Intent.CATEGORY_LAUNCHER);
		startLauncher.setComponent(new ComponentName(ai.packageName, ai.name));
		startActivity(startLauncher);
	}
	/**
	 * Ends the whole process right away, with no dialog.
	 */
	public void exitForError(){
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		
	}

	@SuppressWarnings("deprecation")
	public void exitProgram(int tip) {

		// A call while the dialog is showing just dismisses it. tip must be WARN_EXIT or
		// WARN_LOGOUT, since only those two branches build dialog_exit before it is shown.
		if (dialog_exit != null && dialog_exit.isShowing()) {
			dialog_exit.dismiss();
		} else {
			if (tip == WARN_EXIT) {
				// exit
				dialog_exit = ToastUtil.creatDialog(this, 2131165441,
						2131165644);
				ToastUtil.addDialogButtons(dialog_exit, new int[] {
						DialogInterface.BUTTON_POSITIVE,
						DialogInterface.BUTTON_NEUTRAL }, new int[] {
						2131165634, 2131165635 }, listeners);
			} else if (tip == WARN_LOGOUT) {
				dialog_exit = ToastUtil.creatDialog(this, 2131165441,
						2131165645);
				ToastUtil.addDialogButtons(dialog_exit, new int[] {
						DialogInterface.BUTTON_POSITIVE,
						DialogInterface.BUTTON_NEUTRAL }, new int[] {
						2131165634, 2131165635 }, listeners2);
			}
			dialog_exit.setCanceledOnTouchOutside(true);
			dialog_exit.setCancelable(true);
			dialog_exit.show();

		}
	}

	public void exitProgram(Context context) {
		minActiticy();
	}

	public abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		homeInfo =
			pm.resolveActivity(intent, 0);
		
		receiver = new ReceiverManager(this,this);
		application = (MyApplication) getApplication();
    	FeedbackAgent agent = new FeedbackAgent(this);
        agent.sync();
	}
	

	@Override
	protected void onDestroy() {
		LongToast.getInstance(this).cancel();
		super.onDestroy();
		try {
			// Unregister failures are printed rather than propagated, so teardown finishes.
			receiver.unregistBroad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for the call, star, camera and search keys, so they are consumed here and
		// never reach default handling; all other keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		LongToast.getInstance(this).cancel();
		super.onStop();
	}
	
	public abstract void setData();

}
