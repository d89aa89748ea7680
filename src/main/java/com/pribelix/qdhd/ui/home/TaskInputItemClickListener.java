/*
 * Handles taps on the grid of Activity_taskInput, reading that activity's application, taskItems
 * and checkInEntity directly. Each tap first checks the system update date, and if it is empty, it
 * only sends ACTION_SYNC_DATA, which MainActivityGroup turns into its sync prompt. Otherwise the
 * tapped item must carry the limit flag, and its doc type picks the screen to start, sometimes
 * after a version check and an analytics event. Doc types not listed do nothing.
 */
package com.pribelix.qdhd.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.ui.taskinput.Activity_TaskInputDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_TaskInputOrderDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_WaitForCheck;
import com.pribelix.qdhd.ui.taskinput.Activity_checkIn;
import com.pribelix.qdhd.ui.taskinput.Activity_checkTable;
import com.pribelix.qdhd.ui.taskinput.Activity_payDoc;
import com.pribelix.qdhd.ui.taskinput.Activity_receiptDoc;
import com.pribelix.qdhd.ui.taskinput.Activity_rejectgoods_input;
import com.pribelix.qdhd.ui.taskinput.Activity_rejectgoods_sell;
import com.pribelix.qdhd.ui.taskinput.Activity_samePrice;
import com.pribelix.qdhd.ui.taskinput.Activity_sellDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_sellOrderDetail;
import com.pribelix.qdhd.ui.tasksearch.Activity_SearchCompany;
import com.pribelix.qdhd.ui.tasksearch.Activity_SearchGoods;
import com.umeng.analytics.MobclickAgent;

/**
 * 任务-录单Activity Item点击监听
 * 
 */
class TaskInputItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity_taskInput activity;

	TaskInputItemClickListener(Activity_taskInput activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (activity.myApplication.getStaticGlobalInfo()
				.getSystemUpdateDate().equals("")) {
            
            activity.sendBroadcast(new Intent(ReceiverManager.ACTION_SYNC_DATA));
		}else{
		
		// position indexes taskItems directly, so the list must hold items in the same order the
		// grid adapter shows them.
		FunctionItem item = activity.taskItems.get(position);
		// Items without the limit still appear in the grid but only raise a toast here.
		if(!item.getHaslimit()){
			DialogUtils.showToasShort(activity, R.string.message_nolimit1);
			return;
			
		}
		// Doc types 0, 2 and 16 are refused with a toast when version_type is 0; types 6, 7, 15,
		// 21, 22 and 24 open their screens without logging an event.
		switch ((item).getDoc_type()) {
		case 0:
			// 录入订单

			if (activity.myApplication.getStaticGlobalInfo().getVersion_type() == 0) {

				DialogUtils.showToasShort(activity, R.string.message_orderversion);
				return;

			}

			// The event name identifies this action in the analytics data, so renaming it starts a
			// separate count.
			MobclickAgent.onEvent(activity, "taskinput_inputorder");
			Intent i = new Intent(activity, Activity_TaskInputOrderDetail.class);
			activity.startActivity(i);
			break;

		case 1:

			// 录入零售
			MobclickAgent.onEvent(activity, "taskinput_input");
			Intent in = new Intent(activity, Activity_TaskInputDetail.class);
			activity.startActivity(in);

			break;

		case 2:

			if (activity.myApplication.getStaticGlobalInfo().getVersion_type() == 0) {

				DialogUtils.showToasShort(activity, R.string.message_orderversion);
				return;

			}
			// 录入销售订单

			MobclickAgent.onEvent(activity, "taskinput_sellorder");
			Intent intentSell = new Intent(activity,
					Activity_sellOrderDetail.class);
			activity.startActivity(intentSell);

			break;

		case 3:
			// 录入销售
			MobclickAgent.onEvent(activity, "taskinput_sell");
			Intent intent = new Intent(activity, Activity_sellDetail.class);
			activity.startActivity(intent);

			break;

		case 4:
			// 录入销售退货

			MobclickAgent.onEvent(activity, "taskinput_rejectgoods_sell");
			Intent rejectIntent = new Intent(activity,
					Activity_rejectgoods_sell.class);
			activity.startActivity(rejectIntent);

			break;
		case 5:
			// 录入零售退货

			MobclickAgent.onEvent(activity, "taskinput_rejectgoods_sinput");
			Intent rejectIntent2 = new Intent(activity,
					Activity_rejectgoods_input.class);
			activity.startActivity(rejectIntent2);

			break;

		case 6:
			// 收款单

			Intent intent2 = new Intent(activity,
					Activity_receiptDoc.class);
			activity.startActivity(intent2);

			
			break;

		case 7:
			// 付款单

			
			Intent intent3 = new Intent(activity,
					Activity_payDoc.class);
			activity.startActivity(intent3);

			
			break;

		case 8:
			// Type 8 opens nothing and only shows a toast.
			DialogUtils.showToasShort(activity, R.string.message_todeploy);
			break;

		case 15:
			Intent checkIntent = new Intent(activity, Activity_checkIn.class);
			// The check-in entity travels as an extra under the key MobileCheckInEntity, so the
			// receiving screen must look it up under that exact key.
			checkIntent.putExtra("MobileCheckInEntity", activity.checkInEntity);
			activity.startActivity(checkIntent);
			break;

		case 16:

			if (activity.myApplication.getStaticGlobalInfo().getVersion_type() == 0) {

				DialogUtils.showToasShort(activity, R.string.message_dealversion);
				return;

			}
			Intent waitforcheckIntenet = new Intent(activity,
					Activity_WaitForCheck.class);
			activity.startActivity(waitforcheckIntenet);

			break;
		case 21:
			Intent comIntent = new Intent(activity,
					Activity_SearchCompany.class);

			activity.startActivity(comIntent);
			break;

		case 22:
			// 同价

			Intent sameprice = new Intent(activity,
					Activity_samePrice.class);

			activity.startActivity(sameprice);

			break;

		case 24:
			// 商品查询
			Intent goodsIntent = new Intent(activity,
					Activity_SearchGoods.class);
			activity.startActivity(goodsIntent);
			break;

		case 26:
			// 盘库

			MobclickAgent.onEvent(activity, "taskinput_checktable");
			Intent checkStock = new Intent(activity, Activity_checkTable.class);
			activity.startActivity(checkStock);
			break;
		}
		}
	}
}
