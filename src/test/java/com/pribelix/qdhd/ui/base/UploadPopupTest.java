/*
 * Exercises BaseActivity.showUpload on ActivityAbout after signedInAndSynced and savedSale. The
 * confirm dialog is answered yes, the upload runs against the stub, and its progress rows fill the
 * popup's list. rows reads each row's text_title so the test can wait for the closing row and
 * check the outcome. The stub's bill count and the bill's isUpload flag confirm that the upload
 * landed.
 */
package com.pribelix.qdhd.ui.base;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.savedSale;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.AtypeDao;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.settings.ActivityAbout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload question and the upload popup with its progress rows that BaseActivity gives every
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPopupTest {

	private CompanyServerStub stub;

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	/**
	 * getView with no convert view builds a fresh row for each position, and only the text_title
	 * text of each row is kept.
	 */
	private List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(R.id.text_title)).getText().toString());
		}
		return texts;
	}

	@Test
	public void confirmedUploadShowsItsProgressAndMarksTheBillUploaded() throws Exception {
		stub = signedInAndSynced();
		DlyndxEntity bill = savedSale("XSD-20261215-001", "00001");
		final BaseActivity screen = Robolectric.buildActivity(ActivityAbout.class).setup().get();
		// Any view of the screen can serve as the popup's anchor.
		View anchor = screen.findViewById(R.id.about_version);

		// showUpload only asks first, and nothing is uploaded until the positive button is
		// clicked.
		screen.showUpload(anchor, 0, bill, null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("单据已保存，是否立即上传？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The wait ends once the popup exists and a row containing 清除 is present, which the test
		// takes as the end of the upload.
		waitUntil(() -> screen.popupWindow != null && rows(screen.listView).toString().contains("清除"));
		assertTrue(screen.popupWindow.isShowing());
		List<String> texts = rows(screen.listView);
		assertTrue(texts.toString(), texts.toString().contains("上传成功"));
		assertEquals(1, stub.getBillCount());
		assertEquals(1, new DlyndxDao(app()).getDlyndx(app(), String.valueOf(bill.getVchcode())).getIsUpload());

		// The exit button inside the popup's content closes it.
		screen.popupWindow.getContentView().findViewById(R.id.listview_messagedialog_exit).performClick();
		assertFalse(screen.popupWindow.isShowing());
	}
}
