/*
 * Handles clicks in the "other functions" list by reading the doc_type of activity.items at the
 * clicked position. Operate settings opens for a result with request code 1. Task progress and the
 * about screen receive the activity's checkInEntity under "MobileCheckInEntity". Feedback opens
 * with no extras, and other doc types do nothing. The list must be in the same order as the
 * adapter's items, or the wrong screen opens.
 */
package com.pribelix.qdhd.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.ui.feedback.ConversationActivity;
import com.pribelix.qdhd.ui.settings.ActivityAbout;
import com.pribelix.qdhd.ui.settings.ActivityOperateSettings;
import com.pribelix.qdhd.ui.taskprogress.Activity_TaskProgress;

//其它功能的响应类
class TaskOtherItemClickListener implements AdapterView.OnItemClickListener
{
	final Activity_taskother activity;

	TaskOtherItemClickListener(Activity_taskother activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
	{
		switch (activity.items.get(position).getDoc_type())
		{
		case FunctionAdapter.TYPE_OPERATE_SETTING:
			Intent intent = new Intent(activity, ActivityOperateSettings.class);
			// 获取签到签退的对象

			intent.putExtra("MobileCheckInEntity", activity.checkInEntity);
			// Request code 1 is what the activity's result handler must match to pick up changes
			// from settings.
			activity.startActivityForResult(intent, 1);
			break;
		case FunctionAdapter.TYPE_TASK_PROGRESS:
			Intent intent1 = new Intent(activity, Activity_TaskProgress.class);
			// 获取签到签退的对象

			intent1.putExtra("MobileCheckInEntity", activity.checkInEntity);

			activity.startActivity(intent1);
			break;
		case FunctionAdapter.TYPE_FEEDBACK:
			Intent feedbackintent = new Intent(activity,
					ConversationActivity.class);
			activity.startActivity(feedbackintent);
			break;
		case FunctionAdapter.TYPE_APP_INTRODUCTION:
			Intent feedbackintent2 = new Intent(activity,
					ActivityAbout.class);
			// 获取签到签退的对象
			feedbackintent2.putExtra("MobileCheckInEntity", activity.checkInEntity);
			activity.startActivity(feedbackintent2);
			break;
		}
	}
}
