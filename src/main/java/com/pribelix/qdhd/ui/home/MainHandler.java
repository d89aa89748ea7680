/*
 * Handles messages by their what code. Code 1 opens the task progress screen with start_sync set
 * to true, codes 101 and 102 show the dialog with the same id, and any other code is ignored.
 */
package com.pribelix.qdhd.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pribelix.qdhd.ui.taskprogress.Activity_TaskProgress;

class MainHandler extends Handler
{
	final MainActivityGroup activity;

	MainHandler(MainActivityGroup activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{

		// 打开任务进度界面并开始同步
		case 1:
			Intent it = new Intent(activity, Activity_TaskProgress.class);
			it.putExtra("start_sync", true);
			activity.startActivity(it);
			break;
		// 显示对应的对话框
		case 101:
			activity.showDialog(101);
			break;
		case 102:
			activity.showDialog(102);
			break;
		}

	}

}
