/*
 * Builds a grid of four fixed items, each tagged with a FunctionAdapter type constant as its doc
 * type so TaskOtherItemClickListener can tell them apart. Only the progress item has a tip, which
 * holds totals from SyncDbWriter across all documents. setData rebuilds the whole list and grid.
 * It runs on create, on either registered broadcast, and after any activity started from here
 * returns.
 */
package com.pribelix.qdhd.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.MobileCheckInDao;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.datainfo.entity.MobileCheckInEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;

import java.util.ArrayList;

/**
 * 任务-其它Activity: 操作设置, 任务进度(已保存数量/待上传数量), 意见反馈, APP简介.
 */
public class Activity_taskother extends BaseActivity implements View.OnClickListener {

	/** 功能项表格 */
	private GridView otherGrid;

	/** 功能项集合(顺序即表格顺序) */
	ArrayList<FunctionItem> items = new ArrayList<FunctionItem>();

	/** 当前签到信息, 没有签到时为 null */
	MobileCheckInEntity checkInEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskother);
		// initView must run before setData, since setData sets the adapter on otherGrid.
		initView();
		setData();
	}

	@Override
	public void initView() {
		otherGrid = (GridView) findViewById(R.id.fun_taskother_grid);

		// Two actions are registered, and OnBroadCastReceiver treats both the same way.
		receiver.registBroad(ReceiverManager.ACTION_OTHER);
		// 上传之后任务进度的数量也要刷新
		receiver.registBroad(ReceiverManager.ACTION_TASK_INPUT);
	}

	@Override
	public void setData() {
		// Reloaded on each rebuild, as in the input screen.
		checkInEntity = new MobileCheckInDao(myApplication).getCurrentMobileCheckIn();

		FunctionItem operateSetting = new FunctionItem();// 操作设置
		operateSetting.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_adjust_stock);
		operateSetting.setFunctionIconId(R.drawable.btnios_ic_home_merge_task_icon);
		operateSetting.setFunctionName(R.string.taskother_menu_operateSetting_name);
		operateSetting.setDoc_type(FunctionAdapter.TYPE_OPERATE_SETTING);

		FunctionItem taskProgress = new FunctionItem();// 任务进度
		taskProgress.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_stock_input);
		taskProgress.setFunctionIconId(R.drawable.btnios_ic_home_task_icon);
		taskProgress.setFunctionName(R.string.taskother_menu_taskProgress_name);
		taskProgress.setDoc_type(FunctionAdapter.TYPE_TASK_PROGRESS);
		// 已保存数量/待上传数量
		SyncDbWriter sw = new SyncDbWriter(myApplication);
		// Example: 12 documents saved and 4 still pending gives the tip "12/4".
		taskProgress.setFunctionTip(sw.getAllSaveCount() + "/" + sw.getNeedUpCount());

		FunctionItem feedback = new FunctionItem();// 意见反馈
		feedback.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_hang_off);
		feedback.setFunctionIconId(R.drawable.btnios_ic_home_my_sales_task_icon);
		feedback.setFunctionName(R.string.taskother_menu_feedback_name);
		feedback.setDoc_type(FunctionAdapter.TYPE_FEEDBACK);

		FunctionItem about = new FunctionItem();// APP简介
		about.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_same_price);
		about.setFunctionIconId(R.drawable.btnios_ic_home_check_price_task_icon);
		about.setFunctionName(R.string.taskother_menu_about_name);
		about.setDoc_type(FunctionAdapter.TYPE_APP_INTRODUCTION);

		// Cleared first so a repeated setData keeps exactly four items instead of appending more.
		items.clear();
		items.add(operateSetting);
		items.add(taskProgress);
		items.add(feedback);
		items.add(about);

		// A fresh adapter and listener replace the old ones on every call.
		FunctionAdapter adapter = new FunctionAdapter(Activity_taskother.this, items);
		otherGrid.setAdapter(adapter);
		otherGrid.setOnItemClickListener(new TaskOtherItemClickListener(Activity_taskother.this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, whatever requestCode or resultCode, so any activity started from
		// this screen causes a rebuild on return.
		super.onActivityResult(requestCode, resultCode, data);
		// 操作设置返回后刷新
		setData();
	}

	/**
	 * Other keys, and the back key's ACTION_UP, go through the normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 返回键: 退出提示(只处理按下, 不让默认的返回再执行)
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			exitProgram();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void exit() {
		// Finishes only this activity.
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void OnBroadCastReceiver(Context context, Intent intent) {
		super.OnBroadCastReceiver(context, intent);
		// Either registered action rebuilds the grid, so the progress counts shown here stay
		// current after an upload.
		if (intent.getAction().equals(ReceiverManager.ACTION_OTHER)
				|| intent.getAction().equals(ReceiverManager.ACTION_TASK_INPUT)) {
			setData();
		}
	}
}
