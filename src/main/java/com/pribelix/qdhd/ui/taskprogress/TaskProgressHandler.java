/*
 * Runs UI-thread work chosen by message code. Code -2 warns when no user is selected and clears
 * default stock or btype settings whose entries are no longer enabled. Code -1 reloads the
 * progress list and scrolls it to its last row. All other codes are ignored, and the activity
 * reference is shared with ExitConfirmListener, which uses it to leave the screen.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.BtypeDao;
import com.pribelix.qdhd.dao.LoginUserDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;

@SuppressLint("HandlerLeak")
class TaskProgressHandler extends Handler {

	final Activity_TaskProgress activity;
	
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper. This object must
	 * therefore be created on the UI thread, so that the dialog and list updates below run there.
	 */
	TaskProgressHandler(Activity_TaskProgress activity) {
		super();
		this.activity = activity;
	};
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -2: // check the logged-in user and the default stock/btype settings
		{
			LoginUserDao loginUserDao = new LoginUserDao(activity.myApplication);
			LoginUserEntity userEntity = loginUserDao.selectUserSeleted();
			// The dialog does not block, so the date and settings checks below run whether or not
			// a user was found.
			if (userEntity == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        	builder.setTitle(activity.getResources().getString(R.string.permission_warn));
	        	TextView msgView = new TextView(activity);
	        	msgView.setText(R.string.error_need_login_after_sync);
	        	builder.setView(msgView);
	        	builder.setPositiveButton("确定", new ExitConfirmListener(this));
	            builder.setNegativeButton("取消", null);
	            builder.create().show();	
			}

			activity.checkDateTime();
			SettingsStore settingsStore = new SettingsStore(activity.myApplication);
			StockCheckDao stockCheckDao = new StockCheckDao(activity.myApplication);
			BtypeDao btypeDao = new BtypeDao(activity.myApplication);
			
			Object opeate = settingsStore.selectOperateSettingsEntity();
			if (opeate != null) {
				String[][] opSettings = (String[][])opeate;
				// Row 0 of the settings is read by column. A non-empty column 2 gates the enable
				// check of the value in column 1. Columns 6 and 8 gate the btype checks of columns
				// 5 and 7. Each disabled value is cleared through its own argument position of
				// clearStock_Btype.
				if (opSettings[0][2] != null && !opSettings[0][2].equals("")) {
					if (!stockCheckDao.isStockEnable(opSettings[0][1])) {
						settingsStore.clearStock_Btype(opSettings[0][1], "", "");
					}
				}
				if (opSettings[0][6] != null && !opSettings[0][6].equals("")) {
					if (!btypeDao.isBtypeEnable(opSettings[0][5])) {
						settingsStore.clearStock_Btype("", "", opSettings[0][5]);
					}
				}
				if (opSettings[0][8] != null && !opSettings[0][8].equals("")) {
					if (!btypeDao.isBtypeEnable(opSettings[0][7])) {
						settingsStore.clearStock_Btype("", opSettings[0][7], "");
					}
				}
			}
		} break;
		case -1: { // progress items changed, scroll to the last one
			activity.progressAdapter.setData(activity.progressItems);
			activity.progressAdapter.notifyDataSetChanged();
			// Page 0 scrolls listViewMain and any other page scrolls listViewSecond. API 10 and
			// later animate the scroll, while older versions jump there with setSelection.
			if (activity.viewPager.getCurrentItem() == 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
					activity.listViewMain.smoothScrollToPosition(activity.listViewMain.getCount()-1);
				} else {
					activity.listViewMain.setSelection(activity.listViewMain.getCount()-1);
				}	
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
					activity.listViewSecond.smoothScrollToPosition(activity.listViewSecond.getCount()-1);
				} else {
					activity.listViewSecond.setSelection(activity.listViewSecond.getCount()-1);
				}	
			}
			
		} break;
		}
	}
}
