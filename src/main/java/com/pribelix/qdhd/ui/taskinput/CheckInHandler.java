/*
 * Handles the check-in screen's messages on the handler's thread. Code 1 reports a failed check.
 * Code 2 copies the current location, address text and user id into the screen's check-in record
 * and saves it through MobileCheckInDao. Codes 3 and 4 show short location toasts.
 * LocationWaitTask sends 2 when a location is available and 1 otherwise.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Handler;
import android.os.Message;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.dao.MobileCheckInDao;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.ui.gps.Gpsmanager;

class CheckInHandler extends Handler {
	final Activity_checkIn checkInActivity;     //定义外部类

	CheckInHandler(Activity_checkIn checkInActivity) {
		this.checkInActivity = checkInActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1: {
				checkInActivity.setCheckResult(false);
			}
			break;
			case 2: {
				double lng = 0;
				double lat = 0;
				String desc = "";
				// LocationWaitTask sends code 2 only after the location manager's isLocal()
				// returned true, so this object is expected to hold a fix.
				Gpsmanager.LocationEnity gpsInfo = checkInActivity.myApplication.locationManager.location;
				lng = gpsInfo.getLng();
				lat = gpsInfo.getLat();
				desc = gpsInfo.getAddresDes();

				checkInActivity.checkIn.setCheckIn_Lat(lat);
				checkInActivity.checkIn.setCheckIn_Lng(lng);
				checkInActivity.checkIn.setAddressDesc(desc);
				checkInActivity.checkIn.setOperaterID(checkInActivity.myApplication.getStaticUserInfo().getUserid());

				boolean flag = false;
				MobileCheckInDao dao = new MobileCheckInDao(checkInActivity.myApplication);


				// State 0 inserts a new record, state 1 completes an existing one, and for any
				// other state nothing is saved and setCheckResult is not called.
				switch (checkInActivity.checkIn.getState()) {
					case 0:
						// A new record gets a fresh GuidZG string as its id before the insert.
						checkInActivity.checkIn
								.setCheckInID(new GuidZG().toString());

						flag = dao.insertMobileCheckIn(checkInActivity.checkIn);
						checkInActivity.setCheckResult(flag);
						break;
					case 1:

						flag = dao.completeCheckIn(checkInActivity.checkIn);
						checkInActivity.setCheckResult(flag);
						break;
				}
			}
			break;
			case 3:
				DialogUtils.showToasShort(checkInActivity, R.string.info_please_again_location);
				break;
			case 4: {
				DialogUtils.showToasShort(checkInActivity, R.string.info_location_error_outrange);
				break;
			}
		}
	}
}
