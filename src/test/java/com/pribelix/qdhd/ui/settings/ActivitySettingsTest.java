/*
 * Covers the settings screen after a synced start. Choosing another login user brings a warning;
 * confirming it clears the local base data, the sync date and the stored password, while a
 * document waiting for upload blocks the change. The tests pick the user in the spinner through
 * settingsWithUser and press the check button, which shows the AlertDialog the test answers. Table
 * row counts are read through the app's common db helper. A last test lists the company settings
 * of the sync on the server config screen.
 */
package com.pribelix.qdhd.ui.settings;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.QueryResult;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screens once base data was synced: another user means clearing the local data, not
 * while documents wait for upload; the company's settings of the last sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

	private CompanyServerStub stub;

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	/**
	 * Counts every row of the table, and a null result from querySql counts as 0; the tests pass
	 * only fixed table names.
	 */
	private int rows(String table) {
		QueryResult result = app().getDbFactory().getDbcommon().querySql("select * from " + table);
		return result == null ? 0 : result.getRows();
	}

	/** The settings screen with the synced lists and the given user chosen. */
	@SuppressWarnings("unchecked")
	private ActivitySettings settingsWithUser(String userName) throws Exception {
		ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		// Idles so that the lists the screen loads after setup are in the spinners before a user
		// is chosen.
		shadowOf(Looper.getMainLooper()).idle();
		Spinner users = (Spinner) settings.findViewById(R.id.spinner_login_user);
		// The name has to be in the synced user list, since getPosition returns -1 for an unknown
		// name.
		users.setSelection(((ArrayAdapter<String>) users.getAdapter()).getPosition(userName));
		return settings;
	}

	@Test
	public void anotherUserClearsTheLocalDataAfterTheWarning() throws Exception {
		stub = signedInAndSynced();
		// A stored password, which the user change must remove.
		app().getSharedPreferences("pribelix", Context.MODE_PRIVATE).edit().putString("pwd", "123").commit();
		assertTrue(rows("ptype") > 0);

		final ActivitySettings settings = settingsWithUser("李娜");
		settings.findViewById(R.id.btn_check).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		// Only the start of the warning text is checked.
		assertTrue(shadowOf(warning).getMessage().toString().startsWith("一级警告：<用户名> 配置改变"));
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The change finishes the screen once it is done, so the test waits for that before
		// checking the data.
		waitUntil(() -> settings.isFinishing());

		assertEquals("设置保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows("ptype"));
		assertEquals(0, rows("btype"));
		// An empty update date marks the base data as not synced.
		assertEquals("", app().getStaticGlobalInfo().getSystemUpdateDate());
		assertEquals("李娜", app().getStaticGlobalInfo().getCurrentUserLoignName());
		assertFalse(app().getSharedPreferences("pribelix", Context.MODE_PRIVATE).contains("pwd"));
	}

	@Test
	public void cancellingTheWarningKeepsDataAndUser() throws Exception {
		stub = signedInAndSynced();
		ActivitySettings settings = settingsWithUser("李娜");
		settings.findViewById(R.id.btn_check).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(settings.isFinishing());
		assertTrue(rows("ptype") > 0);
		// Cancelling leaves the synced user in place.
		assertEquals("张伟", app().getStaticGlobalInfo().getCurrentUserLoignName());
	}

	@Test
	public void anotherUserIsRefusedWhileDocumentsWaitForUpload() throws Exception {
		stub = signedInAndSynced();
		DlyndxEntity bill = new DlyndxEntity();
		// A sale document with one line, stored locally as not yet uploaded.
		bill.setVchType(6);
		bill.setNumber("XSD-20261215-001");
		bill.setBtypeid("00001");
		bill.setEtypeid("00001");
		bill.setDeptID("00001");
		bill.setKtypeid("00001");
		BakDlyEntity line = new BakDlyEntity();
		line.setPtypeId("00001");
		line.setPfullname("青岛啤酒经典500ml");
		line.setKtypeid("00001");
		line.setQty(1);
		line.setUnitRate(1);
		line.setUnitId(1);
		bill.getDetails().addElement(line);
		assertTrue(new DlyndxDao(app()).insertDlyndx(bill, false));

		ActivitySettings settings = settingsWithUser("李娜");
		settings.findViewById(R.id.btn_check).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		// The message carries the number of documents waiting, one here.
		assertEquals("/青岛百利商贸有限公司/中尚有1条单据尚未上传，请先上传后再修改配置", shadowOf(warning).getMessage().toString());
		// Here the positive button only closes the message: the user and the data stay as they
		// were.
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(settings.isFinishing());
		assertEquals("张伟", app().getStaticGlobalInfo().getCurrentUserLoignName());
		assertTrue(rows("ptype") > 0);
	}

	@Test
	public void serverConfigListsTheCompanySettingsOfTheLastSync() throws Exception {
		stub = signedInAndSynced();
		Activity_serverConfig config = Robolectric.buildActivity(Activity_serverConfig.class).setup().get();
		ListView list = (ListView) config.findViewById(R.id.listView);
		// The sync brought ten company settings, and the first one listed is the decimal places
		// for quantities.
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("数量小数位数", ((TextView) row.findViewById(R.id.listitem_serverconfig_title)).getText().toString());
	}
}
