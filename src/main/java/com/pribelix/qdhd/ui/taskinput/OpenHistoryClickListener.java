/*
 * Opens Activity_historyFile for the check-in's BtypeID. If no BtypeID is set, it shows a short
 * toast instead. Otherwise it builds a SearchMediaEntity with that BtypeID, the check-in's
 * operator id and listen-update on, and passes it serialized in the intent extras.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.datainfo.search_entiy.SearchMediaEntity;

class OpenHistoryClickListener implements View.OnClickListener {
	final Activity_checkIn checkInActivity;     //定义外部类

	OpenHistoryClickListener(Activity_checkIn checkInActivity) {
		this.checkInActivity = checkInActivity;
	}

	@Override
	public void onClick(View arg0) {
		// A null BtypeID and an empty BtypeID both count as not selected.
		if ((checkInActivity.checkIn.getBtypeID() == null)
				|| (checkInActivity.checkIn.getBtypeID().length() == 0)) {
			DialogUtils.showToasShort(checkInActivity, R.string.info_no_select_btype);
		} else {
			Intent intent = new Intent(checkInActivity,
					Activity_historyFile.class);
			SearchMediaEntity searchMediaInfo = new SearchMediaEntity();
			searchMediaInfo.setListenUpdate(true);
			searchMediaInfo.setBtypeID(checkInActivity.checkIn.getBtypeID());
			searchMediaInfo.setOperaterID(checkInActivity.checkIn.getOperaterID());

			Bundle bundle = new Bundle();
			// The receiving screen reads the entity back under the key "SearchMediaEntity".
			bundle.putSerializable("SearchMediaEntity", searchMediaInfo);

			intent.putExtras(bundle);
			checkInActivity.startActivity(intent);
		}
	}
}
