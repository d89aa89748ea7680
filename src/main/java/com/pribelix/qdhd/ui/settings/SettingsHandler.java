/*
 * Runs the settings screen's db, then branch, then user cascade on the activity's handler. Message
 * 1 starts DbLoadTask, 2 fills the db spinner, 5 starts BranchLoadTask, 6 fills the branch
 * spinner, 3 starts UserLoadTask and 4 fills the user spinner. Each fill step reads its list from
 * the AppDataHolder singleton, but posts -2 to toast the stored error text when the message type
 * is 1. DbSpinnerListener posts 5 and BranchSpinnerListener posts 3 after selection changes.
 * Message 0 rebuilds all three spinners from lists the activity already holds, and -1 toasts a
 * string resource.
 */
package com.pribelix.qdhd.ui.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.BranchInfoEntity;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.datainfo.entity.ZtDbInfoEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * override the method of the super class (Handler) so that it can process the
 * UI tasks for the Activity.
 */
class SettingsHandler extends Handler {
	final ActivitySettings activity;

	SettingsHandler(ActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: // start the data
				// processing task
			new DbLoadTask(activity).execute();
			break;
		// The bundle carries dbname and branchId as built by BranchSpinnerListener; UserLoadTask
		// calls toString on both, so neither may be null.
		case 3:
			Bundle data = msg.getData();
			String dbName = data.getString("dbname");
			String branchId = data.getString("branchId");
			new UserLoadTask(activity).execute(dbName, branchId);
			break;

		case 4:
			AppDataHolder adhInstance = AppDataHolder.getInstance();
			if (adhInstance.getMessageType() == 1) {// error
													// occurred
				activity.handler.sendEmptyMessage(-2);
			} else {
				// Unchecked cast: the AppDataHolder tag must hold a list of LoginUserEntity here;
				// a null tag becomes an empty list.
				activity.userList = (List<LoginUserEntity>) adhInstance.getTag();
				if (activity.userList == null) {
					activity.userList = new ArrayList<LoginUserEntity>();
				}
				String[] values = new String[activity.userList.size()];
				// The last user flagged as selected wins, and index 0 is used when none is
				// flagged; for example, flags false, true, true pick index 2.
				int selectedIndex = 0;
				LoginUserEntity isEntity = null;
				for (int i = 0; i < values.length; i++) {
					isEntity = activity.userList.get(i);
					values[i] = isEntity.getEfullname();
					if (isEntity.isSelected()) {
						selectedIndex = i;
					}
				}
				ArrayAdapter<String> sdbAdapter = new ArrayAdapter<String>(activity, 2130903196, values);
				activity.loginUserSpinner.setAdapter(sdbAdapter);
				activity.loginUserSpinner.setSelection(selectedIndex, true);
			}
			break;
		case 2:
			AppDataHolder dataHolder = AppDataHolder.getInstance();
			if (dataHolder.getMessageType() == 1) {// error
													// occurred
				activity.handler.sendEmptyMessage(-2);
			} else {
				// Unchecked cast: the tag must be a list of ZtDbInfoEntity when message 2 arrives.
				activity.ztList = (ArrayList<ZtDbInfoEntity>) dataHolder.getTag();
				if (activity.ztList == null || activity.ztList.size() <= 0) {// get
																				// data
																				// from
																				// remote
																				// server
																				// failed
					activity.ztList = new LinkedList<ZtDbInfoEntity>();
					// Empty adapters clear the db and user spinners, while the branch spinner
					// keeps its earlier adapter.
					ArrayAdapter<String> aa = new ArrayAdapter<String>(activity, 2130903196, new String[] {});
					activity.ztSpinner.setAdapter(aa); // set adapter
					aa = new ArrayAdapter<String>(activity, 2130903196, new String[] {});
					activity.loginUserSpinner.setAdapter(aa);
				} else {
					String[] values = new String[activity.ztList.size()];
					ZtDbInfoEntity zdie = null;
					// As with users, the last flagged db is selected, or index 0 when none is
					// flagged.
					int selectedIndex = 0;
					for (int i = 0; i < values.length; i++) {
						zdie = activity.ztList.get(i);
						values[i] = zdie.getFullname();
						if (zdie.isSelected()) {
							selectedIndex = i;
						}
					}
					ArrayAdapter<String> sdbAdapter = new ArrayAdapter<String>(activity, 2130903196, values);
					activity.ztSpinner.setAdapter(sdbAdapter);
					if (selectedIndex < activity.ztList.size()) {// because
																	// it will
																	// be 0 if
																	// can't
																	// find
																	// the
																	// selected
																	// item
						ZtDbInfoEntity zdie1 = activity.ztList.get(selectedIndex);
						activity.ztSpinner.setTag(zdie1.getDbname()); // record
																		// the
																		// db
																		// name
					}
					// Selecting the flagged db passes control to the db spinner's listener, which
					// decides whether branches must be reloaded.
					activity.ztSpinner.setSelection(selectedIndex);
				}
			}

			break;
		case 5:
			Bundle bundle = msg.getData();
			// BranchLoadTask receives this name as params[0].
			String dbname = bundle.getString("dbname");
			BranchLoadTask task = new BranchLoadTask(activity);
			task.execute(dbname);
			break;
		case 6:
			AppDataHolder appDataHolder = AppDataHolder.getInstance();
			if (appDataHolder.getMessageType() == 1) {// error
														// occurred
				activity.handler.sendEmptyMessage(-2);
			} else {
				// Unchecked cast: a null tag becomes an empty branch list, which clears the
				// spinner.
				activity.branchList = (List<BranchInfoEntity>) appDataHolder.getTag();
				if (activity.branchList == null) {
					activity.branchList = new ArrayList<BranchInfoEntity>();
				}
				String[] values = new String[activity.branchList.size()];
				// The last branch flagged as selected wins, and index 0 is used otherwise.
				int selectedIndex = 0;
				BranchInfoEntity binfo = null;
				for (int i = 0; i < values.length; i++) {
					binfo = activity.branchList.get(i);
					values[i] = binfo.getBranchname();
					if (binfo.isSelected()) {
						selectedIndex = i;
					}
				}
				ArrayAdapter<String> banch = new ArrayAdapter<String>(activity, 2130903196, values);
				activity.branchSpinner.setAdapter(banch);
				activity.branchSpinner.setSelection(selectedIndex, true);
			}
			break;
		case 0:
			if (activity.ztList != null && activity.ztList.size() > 0) {
				// refill all three spinners from the lists already loaded
				String[] ztValues = new String[activity.ztList.size()];
				// Unlike messages 2, 4 and 6, the index starts at -1, so a spinner's selection is
				// set only when some entry is flagged; the db tag follows the last flagged entry.
				int ztIndex = -1;
				for (int i = 0; i < ztValues.length; i++) {
					ZtDbInfoEntity ztEntity = activity.ztList.get(i);
					ztValues[i] = ztEntity.getFullname();
					if (ztEntity.isSelected()) {
						activity.ztSpinner.setTag(ztEntity.getDbname());
						ztIndex = i;
					}
				}
				ArrayAdapter<String> ztAdapter = new ArrayAdapter<String>(activity, 2130903196, ztValues);
				activity.ztSpinner.setAdapter(ztAdapter);
				if (ztIndex >= 0) {
					activity.ztSpinner.setSelection(ztIndex);
				}
				// Null branch or user lists become empty lists, so their spinners are cleared
				// rather than skipped.
				if (activity.branchList == null) {
					activity.branchList = new ArrayList<BranchInfoEntity>();
				}
				String[] branchValues = new String[activity.branchList.size()];
				int branchIndex = -1;
				for (int i = 0; i < branchValues.length; i++) {
					BranchInfoEntity branchEntity = activity.branchList.get(i);
					branchValues[i] = branchEntity.getBranchname();
					if (branchEntity.isSelected()) {
						branchIndex = i;
					}
				}
				ArrayAdapter<String> branchAdapter = new ArrayAdapter<String>(activity, 2130903196, branchValues);
				activity.branchSpinner.setAdapter(branchAdapter);
				if (branchIndex >= 0) {
					activity.branchSpinner.setSelection(branchIndex, true);
				}
				if (activity.userList == null) {
					activity.userList = new ArrayList<LoginUserEntity>();
				}
				String[] userValues = new String[activity.userList.size()];
				int userIndex = -1;
				for (int i = 0; i < userValues.length; i++) {
					LoginUserEntity userEntity = activity.userList.get(i);
					userValues[i] = userEntity.getEfullname();
					if (userEntity.isSelected()) {
						userIndex = i;
					}
				}
				ArrayAdapter<String> userAdapter = new ArrayAdapter<String>(activity, 2130903196, userValues);
				activity.loginUserSpinner.setAdapter(userAdapter);
				if (userIndex >= 0) {
					activity.loginUserSpinner.setSelection(userIndex, true);
				}
			} else {
				// With no db list, the branch spinner keeps its adapter, matching the empty case
				// of message 2.
				activity.ztList = new LinkedList<ZtDbInfoEntity>();
				ArrayAdapter<String> aa = new ArrayAdapter<String>(activity, 2130903196, new String[] {});
				activity.ztSpinner.setAdapter(aa); // set adapter
				aa = new ArrayAdapter<String>(activity, 2130903196, new String[] {});
				activity.loginUserSpinner.setAdapter(aa);
			}
			break;
		case -1:
			// arg1 must be a string resource id, which is what DbLoadTask sends.
			String mess = activity.getResources().getString(msg.arg1);
			ToastUtil.showToasShort(activity, mess);
			break;
		case -2:
			// This shows the error text AppDataHolder holds after a failed load.
			String content = AppDataHolder.getInstance().getContentString(activity.myApplication);
			ToastUtil.showToasShort(activity, content);
			break;
		// Unknown message codes are ignored.
		default:
			break;
		}
	}
}
