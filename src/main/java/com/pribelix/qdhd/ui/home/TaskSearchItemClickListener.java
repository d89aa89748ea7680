/*
 * Handles clicks in the search/query grid, checking three gates before routing by the item's
 * doc_type. If no system update date is stored, it only broadcasts a data sync request. If the
 * item lacks permission, it shows a toast. The price order and stock types have extra checks of
 * their own. Most other types log an analytics event and then start their query screen. Unknown
 * types fall through and do nothing.
 */
package com.pribelix.qdhd.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.ui.tasksearch.Activity_SearchCompany;
import com.pribelix.qdhd.ui.tasksearch.Activity_search_report;
import com.pribelix.qdhd.ui.tasksearch.Activity_selectCheck;
import com.pribelix.qdhd.ui.tasksearch.Activity_selectDraft;
import com.pribelix.qdhd.ui.tasksearch.Activity_selectHangOrder;
import com.pribelix.qdhd.ui.tasksearch.Activity_selectHistory;
import com.pribelix.qdhd.ui.tasksearch.Activity_selectOrder;
import com.pribelix.qdhd.ui.tasksearch.Activity_selectReceivePay;
import com.pribelix.qdhd.ui.tasksearch.Activity_selectStock;
import com.umeng.analytics.MobclickAgent;

class TaskSearchItemClickListener implements AdapterView.OnItemClickListener
{
	final Activity_tasksearch activity;

	TaskSearchItemClickListener(Activity_tasksearch activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
	{
		Intent intent = null;
		MyApplication app = (MyApplication) activity.getApplication();
		// An empty update date means data has not yet been synced, so a tap triggers a sync
		// broadcast instead of opening a screen, whatever tile was tapped.
		if (app.getStaticGlobalInfo().getSystemUpdateDate().equals(""))
		{
			Intent intent1 = new Intent(ReceiverManager.ACTION_SYNC_DATA);
			activity.sendBroadcast(intent1);
			return;
		}
		FunctionItem item = activity.taskItems.get(position);
		// This check runs before the switch, so an item without permission never reaches any
		// branch, even one that would only show a toast.
		if (!item.getHaslimit())
		{
			DialogUtils.showToasShort(activity, R.string.have_no_limit);
			return;
		}
		switch (item.getDoc_type())
		{
		case FunctionAdapter.TYPE_PRICEORDER://价格订单
			// Version type 0 blocks price orders with a toast; the adapter greys the same tile
			// under that version.
			if (app.getStaticGlobalInfo().getVersion_type() == 0)
			{
				DialogUtils.showToasShort(activity,
						R.string.only_advanced_edition);
			}
			else
			{
				// The event key passed to MobclickAgent differs for each screen; change the key
				// and the existing analytics for that screen stop counting.
				MobclickAgent.onEvent(activity, "search_order");
				intent = new Intent(activity, Activity_selectOrder.class);// 查询价格订单
				activity.startActivity(intent);
			}
			break;
		case FunctionAdapter.TYPE_STOCK://单据库
			// Any non-null tag on the clicked tile view blocks the stock screen, because only tag
			// presence is checked and not its value.
			if (v.getTag()!=null)
			{
				DialogUtils.showToasShort(activity, R.string.have_no_limit);
				return;
			}
			// The stock branch, unlike the others that open a screen, logs no analytics event.
			intent = new Intent(activity, Activity_selectStock.class);// 查询单据库
			activity.startActivity(intent);
			break;
		case FunctionAdapter.TYPE_INSTOCK://入库单
			MobclickAgent.onEvent(activity, "search_selectcheck");
			intent = new Intent(activity, Activity_selectCheck.class);
			activity.startActivity(intent);
			break;
			
		case FunctionAdapter.TYPE_HANGORDER://挂单中心
			MobclickAgent.onEvent(activity, "search_hangorder");
			intent = new Intent(activity, Activity_selectHangOrder.class);// 查询挂单
			activity.startActivity(intent);
			break;
		case FunctionAdapter.TYPE_RECEIVEPAY://往来台帐
			MobclickAgent.onEvent(activity, "search_receivepay");
			intent = new Intent(activity, Activity_selectReceivePay.class);// 查询账户台账
			activity.startActivity(intent);
			break;
		case FunctionAdapter.TYPE_DRAFT://草稿
			MobclickAgent.onEvent(activity, "search_draft");
			intent = new Intent(activity, Activity_selectDraft.class);// 查询草稿订单
			activity.startActivity(intent);
			break;
		case FunctionAdapter.TYPE_CUSTOMERLIST://客户清单
			MobclickAgent.onEvent(activity, "search_company");
			intent = new Intent(activity, Activity_SearchCompany.class);// 查询客户
			activity.startActivity(intent);
			break;
		case FunctionAdapter.TYPE_REPORT://统计报表
			MobclickAgent.onEvent(activity, "search_report");
			intent = new Intent(activity, Activity_search_report.class);//统计报表
			activity.startActivity(intent);
			break;
		// Transfer orders open nothing here; the user only sees the download_app toast.
		case FunctionAdapter.TYPE_TRANSFORM:
			DialogUtils.showToasShort(activity, R.string.download_app);
			break;
		case FunctionAdapter.TYPE_HISTORY:
			MobclickAgent.onEvent(activity, "search_draftServer");
			intent = new Intent(activity, Activity_selectHistory.class);//历史草稿
			activity.startActivity(intent);
			break;
		}

	}
	
}
