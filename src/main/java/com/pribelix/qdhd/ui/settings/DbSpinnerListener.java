/*
 * Handles a company-database choice. When the chosen db differs from the one remembered in
 * cachedValue, or the branch list is known to be empty, it tags the db spinner with the db name
 * and posts message 5 so SettingsHandler starts BranchLoadTask for it.
 */
package com.pribelix.qdhd.ui.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.pribelix.qdhd.datainfo.entity.ZtDbInfoEntity;

class DbSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ActivitySettings activity;

	DbSpinnerListener(ActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		ZtDbInfoEntity ztDatabaseInfo = activity.ztList.get(position);
		String dbname = "";
		if (ztDatabaseInfo != null) {
			dbname = ztDatabaseInfo.getDbname() + "";
		}
		// cachedValue is seeded once from the global current company db, so selecting that same db
		// first does not reload branches unless the branch list is empty.
		if (activity.cachedValue == null) {
			activity.cachedValue = activity.myApplication.getStaticGlobalInfoInstance()
					.getCurrentCompanyDbName(); // currently used company
		}
		if (!dbname.equals(activity.cachedValue)
				|| (activity.branchList != null && activity.branchList.size() == 0)) {
			// The db is remembered before posting, so picking the same db again does not start
			// another load.
			activity.cachedValue = dbname;// remember the selected db
			activity.ztSpinner.setTag(ztDatabaseInfo.getDbname());
			Message msg = new Message();
			msg.what = 5;
			Bundle bundle = new Bundle();
			bundle.putString("dbname", ztDatabaseInfo.getDbname());
			activity.ztSpinner.setTag(ztDatabaseInfo.getDbname());
			msg.setData(bundle);
			activity.handler.sendMessage(msg);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
