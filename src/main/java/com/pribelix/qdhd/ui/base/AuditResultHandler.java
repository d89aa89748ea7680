/*
 * Main-thread handler that acts on audit results by message code. Code 0 shows the data holder's
 * message as a toast. Codes 1 and 2 either forward to the activity's message handler or mark the
 * document audited, broadcast it and close the activity. Code -1 refreshes the record list and
 * scrolls to its last row.
 */
package com.pribelix.qdhd.ui.base;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.common.dialog.ToastUtil;

class AuditResultHandler extends Handler {

	final BaseActivity activity;
	
	AuditResultHandler(BaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 0:
			AppDataHolder dataHolder = AppDataHolder.getInstance();
			String message = dataHolder.getContentString(activity.myApplication);
			ToastUtil.showToasShort(activity, message);
			break;

		case 1:
		case 2:
			// A holder message type of 1 is passed on as an empty message 0 to the activity's own
			// message handler instead of finishing here.
			if (AppDataHolder.getInstance().getMessageType() == 1) {

				this.activity.messageHandler
						.sendEmptyMessage(0);
			} else {

				ToastUtil.showToasShort(
						activity,
						activity.document.getDoc_title(activity.myApplication) + ":"
								+ activity.document.getBillCode() + "已经审批！");
				// The audited flag is set before the document is put into the intent, so the extra
				// already carries it; finish comes last.
				activity.document.setAudit(true);
				Intent mIntent = new Intent(
						"com.pribelix.qdhd.ui.taskinput.Activity_WaitForCheck");
				mIntent.putExtra("DocumentEntity",activity.document);
				activity.sendBroadcast(mIntent);
				activity.finish();
			}
			break;
		case -1:

			activity.adapter.setData(activity.recordItems);
			activity.adapter.notifyDataSetChanged();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				activity.listView.smoothScrollToPosition(activity.listView
						.getCount() - 1);
			} else {

				activity.listView.setSelection(activity.listView.getCount() - 1);
			}
			break;
		default:
			break;

		}
	}

}
