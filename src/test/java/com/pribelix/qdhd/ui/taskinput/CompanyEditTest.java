/*
 * Robolectric tests for editing a customer stored in the local database. setUp finds a customer by
 * its code "K002" and opens the edit screen with that entity. Saving a changed address updates the
 * stored record without creating another one, keeps the other fields, and asks whether to add the
 * customer to the phone's contacts, which the test declines. Saving with the code cleared is
 * refused and leaves the screen open.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.BtypeDao;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Vector;

/** 编辑往来单位: 改动存入本地库. */
@RunWith(RobolectricTestRunner.class)
public class CompanyEditTest {

	private CompanyServerStub stub;
	private Activity_editCompany screen;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		Vector<BtypeEntity> found = new Vector<BtypeEntity>();
		// Searches the local data written by the sync for code K002; the first match is the
		// customer to edit.
		new BtypeDao(app()).searchBtypeEntity("K002", "", 0, 5, found, 0);
		Intent intent = new Intent(app(), Activity_editCompany.class).putExtra("BtypeEntity", found.get(0));
		screen = Robolectric.buildActivity(Activity_editCompany.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	@Test
	public void savesChangedAddressLocally() throws Exception {
		((EditText) screen.findViewById(R.id.editText_company_address)).setText("青岛市崂山区海尔路99号");
		screen.findViewById(R.id.add_company_confirm).performClick();
		// 有联系人与电话: 保存后询问是否加入手机通讯录, 选"否"直接返回
		final String ask = screen.getString(R.string.dialog_add_company_title);
		// The contacts question appears after the save, so the test waits until the latest dialog
		// shows that message, not an earlier one.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ask.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The negative button skips the contacts step, and the screen finishes with RESULT_OK.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the queued work that finishes the screen after the dialog closes.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		Vector<BtypeEntity> found = new Vector<BtypeEntity>();
		new BtypeDao(app()).searchBtypeEntity("K002", "", 0, 5, found, 0);
		// Still exactly one match for K002, so saving updated the record and did not insert a
		// second one.
		assertEquals(1, found.size());
		assertEquals("青岛市崂山区海尔路99号", found.get(0).getAddress());
		// The contact person is unchanged, so only the edited field was replaced.
		assertEquals("孙老板", found.get(0).getPerson1());
	}

	@Test
	public void emptyCodeIsRefused() throws Exception {
		((EditText) screen.findViewById(R.id.editText_add_comp_code)).setText("");
		ShadowToast.reset();
		screen.findViewById(R.id.add_company_confirm).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
		// The refusal toast contains the text of the SmsCount string, and the screen stays open.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.SmsCount)));
	}
}
