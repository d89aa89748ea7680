/*
 * Main-thread handler for Activity_GoodsImage. Messages 0 and 110 refresh the image adapter.
 * Message 1 starts one LoadImageTask per pending image, passing path and name joined by "ú", then
 * clears both pending lists. Any exception is printed and swallowed.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Handler;
import android.os.Message;

class GoodsImageHandler extends Handler {

	final Activity_GoodsImage activity;

	GoodsImageHandler(Activity_GoodsImage activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 110:
				activity.imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				// Both pending lists are read at the same index, so they must have equal length.
				for (int i = 0; i < activity.pendingPathList.size(); i++) {
					new LoadImageTask(activity).execute(activity.pendingPathList
							.get(i) + "ú" + activity.pendingNameList.get(i));
				}
				activity.pendingPathList.clear();
				activity.pendingNameList.clear();
				break;
			case 0:
				activity.imageAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
