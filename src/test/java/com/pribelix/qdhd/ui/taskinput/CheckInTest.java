/*
 * Robolectric tests for check-in and check-out at a customer. The GPS provider is enabled before
 * the screen starts, a customer is chosen, and a long press on the button starts check-in, which
 * completes once a simulated GPS fix arrives. The record with the customer and the coordinates is
 * stored as the current MobileCheckIn, and a second long press checks out, finishes the screen and
 * clears that record. Without a chosen customer, check-in is refused at once.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.MobileCheckInDao;
import com.pribelix.qdhd.datainfo.entity.MobileCheckInEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 签到/签退: 位置来自系统的 LocationManager, 记录存入 MobileCheckIn. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	private CompanyServerStub stub;
	private Activity_checkIn screen;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// Enabled before the activity is built, so the screen finds the GPS provider on when it
		// starts.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		screen = Robolectric.buildActivity(Activity_checkIn.class).setup().get();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/** 手机在 (120.38, 36.07) 收到一次 GPS 位置 */
	private static void gpsFix() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(120.38);
		fix.setLatitude(36.07);
		// The current time makes the fix recent rather than a stale location.
		fix.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// Sends the fix to listeners registered on the shadow location manager, so it must come
		// after the long press that starts listening.
		shadowOf(locations).simulateLocation(fix);
	}

	@Test
	public void checksInAtCustomerWithGpsPositionThenOut() throws Exception {
		RetailPanelPicker.choose(screen.findViewById(R.id.checkin_company), "市南区好又多超市");
		ShadowToast.reset();
		screen.findViewById(R.id.checkin_button).performLongClick();
		gpsFix();
		// State 1 is reached only after the fix arrives, which is why the wait comes after gpsFix.
		waitUntil(() -> screen.checkIn.getState() == 1);
		assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("已签到", ((TextView) screen.findViewById(R.id.checkin_state)).getText().toString());

		MobileCheckInEntity stored = new MobileCheckInDao(app()).getCurrentMobileCheckIn();
		assertNotNull(stored);
		assertEquals("00001", stored.getBtypeID());
		// The stored longitude and latitude must equal the simulated fix to within 1e-6.
		assertEquals(120.38, stored.getCheckIn_Lng(), 1e-6);
		assertEquals(36.07, stored.getCheckIn_Lat(), 1e-6);

		// The same button on a checked-in screen checks out, then closes the screen.
		screen.findViewById(R.id.checkin_button).performLongClick();
		waitUntil(() -> screen.isFinishing());
		assertEquals("签退成功！", ShadowToast.getTextOfLatestToast());
		// After check-out there is no current record left.
		assertNull(new MobileCheckInDao(app()).getCurrentMobileCheckIn());
	}

	@Test
	public void checkInWithoutCustomerIsRefused() throws Exception {
		ShadowToast.reset();
		screen.findViewById(R.id.checkin_button).performLongClick();
		assertEquals(screen.getString(R.string.info_no_select_btype), ShadowToast.getTextOfLatestToast());
		// The refusal leaves the state at 0 and stores nothing.
		assertEquals(0, screen.checkIn.getState());
		assertFalse(new MobileCheckInDao(app()).getCurrentMobileCheckIn() != null);
	}
}
