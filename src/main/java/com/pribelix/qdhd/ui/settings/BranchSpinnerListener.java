/*
 * Handles a branch choice. It compares the selected company db and branch with the ones stored
 * globally, then saves the chosen branch id as the global current branch. If either value changed,
 * or the user list is known to be empty, it posts message 3 so SettingsHandler starts loading
 * users for that db and branch.
 */
package com.pribelix.qdhd.ui.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.datainfo.entity.BranchInfoEntity;
import com.pribelix.qdhd.datainfo.entity.ZtDbInfoEntity;

class BranchSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ActivitySettings activity;

	BranchSpinnerListener(ActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent,View view,int position,long id) {
		
		ZtDbInfoEntity ztDatabaseInfo = activity.ztList.get(activity.ztSpinner.getSelectedItemPosition());
		String oldDbName = "";
		if (ztDatabaseInfo != null) {
			oldDbName = ztDatabaseInfo.getDbname()+"";
		}
		String newDbName = activity.myApplication.getStaticGlobalInfoInstance().getCurrentCompanyDbName();

		
		String oldBranchId = "";
		BranchInfoEntity branchInfo = activity.branchList.get(position);
		String newBranchId;
		if (branchInfo != null) {
			oldBranchId = branchInfo.getBranchId() + "";
		}
		// This reads the global branch id before the setter just below overwrites it, so the
		// comparison sees the earlier value.
		newBranchId = activity.myApplication.getStaticGlobalInfoInstance()
				.getCurrentBranchId();
		activity.myApplication.getStaticGlobalInfoInstance().setCurrentBranchId(oldBranchId);
		// An empty but non-null user list forces a reload even when nothing changed; a null user
		// list does not.
		if (!oldDbName.equals(newDbName)
				|| !oldBranchId.equals(newBranchId)
				|| (activity.userList != null && activity.userList.size() == 0)) {

			Message msg = new Message();
			Bundle data = new Bundle();
			// The db name comes from the db spinner's tag, which DbSpinnerListener and
			// SettingsHandler set, not from the entity read above.
			data.putString("dbname", activity.ztSpinner.getTag().toString());
			data.putString("branchId", branchInfo.getBranchId() + "");

			msg.setData(data);
			msg.what = 3;
			activity.handler.sendMessage(msg);
		}
	}
	
	

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
