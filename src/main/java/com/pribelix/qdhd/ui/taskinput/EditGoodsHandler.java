/*
 * Handles messages for the goods editor: 1 starts a sync or reports an error, and 5 closes the
 * progress dialog and finishes with the goods.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Handler;
import android.os.Message;

import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.AppDataHolder;

/**
 * 商品编辑的消息: 1 上传结束(成功则同步服务器数据到本地, 失败则提示), 5 同步完成后带着商品返回.
 */
class EditGoodsHandler extends Handler {
	final Activity_editGoods activity;

	EditGoodsHandler(Activity_editGoods activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// A message type of 0 is treated as success; the progress dialog stays open while
			// UpdateSyncTask runs.
			if (AppDataHolder.getInstance().getMessageType() == 0) {
				new UpdateSyncTask(activity).execute();
			} else {
				// On failure the dialog is closed and the stored message text is shown.
				if (activity.progressDialog != null)
					activity.progressDialog.dismiss();
				ToastUtil.showToasShort(activity, AppDataHolder.getInstance()
						.getContentString(activity.myApplication));
			}
			break;
		case 5:
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();
			activity.resultOK();
			break;
		default:
			break;
		}
	}
}
