/*
 * Exercises the draft list screen. setUp seeds two saved sales and one hung sale, builds the
 * activity and already runs a search, so every test starts with a filled list. The hung sale is
 * left out, which leaves two rows in seeding order. search() clears rows and toasts, clicks
 * confirm and waits for rows or a toast. A tap starts Activity_sellDetail, which startedFrom
 * returns as a live activity. A long press uses popupWindow, where a radio choice and
 * btn_option_menu1 print or delete.
 */
package com.pribelix.qdhd.ui.tasksearch;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.startedFrom;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;
import com.pribelix.qdhd.ui.taskinput.Activity_sellDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Drafts (Activity_selectDraft): saved documents listed, opened into their document screen, printed, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectDraftTest {

	private CompanyServerStub stub;
	private Activity_selectDraft screen;
	private LinearLayout rows;
	/**
	 * Seeded second, so it is row 1; its vchcode is checked in the opened screen and in storage
	 * after deletion.
	 */
	private DlyndxEntity second;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		SelectSeed.sale("XS-0001", 0);
		second = SelectSeed.sale("XS-0002", 0);
		// A hung sale (hang = 1) that must not appear here; the row count of 2 proves the draft
		// list leaves hung documents out.
		SelectSeed.sale("XS-H001", 1);
		screen = Robolectric.buildActivity(Activity_selectDraft.class).setup().get();
		rows = (LinearLayout) screen.findViewById(R.id.draft_result_container);
		// Searching in setUp means the tests below read rows without calling search() themselves.
		search();
	}

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private void search() throws Exception {
		ShadowToast.reset();
		rows.removeAllViews();
		screen.findViewById(R.id.draft_but_confirm).performClick();
		waitUntil(() -> rows.getChildCount() > 0 || ShadowToast.getLatestToast() != null);
	}

	/**
	 * Reads the text of the view tagged "Number" in the given row.
	 */
	private String number(int row) {
		return ((TextView) rows.getChildAt(row).findViewWithTag("Number")).getText().toString();
	}

	@Test
	public void searchListsSavedDocumentsAndOpensOneInItsScreen() throws Exception {
		assertEquals(2, rows.getChildCount());
		assertEquals("XS-0002", number(1));
		assertEquals("市南区好又多超市", ((TextView) rows.getChildAt(1).findViewWithTag("bfullname")).getText().toString());

		rows.getChildAt(1).performClick();
		// startedFrom hands back the Activity_sellDetail the tap started, so its own intent and
		// lifecycle can be inspected.
		Activity_sellDetail sale = startedFrom(screen);
		assertEquals(second.getVchcode(), ((DlyndxEntity) sale.getIntent().getSerializableExtra("DlyndxEntity")).getVchcode());
		// The detail screen must accept the passed entity and not finish itself on start.
		assertEquals(false, sale.isFinishing());
	}

	@Test
	public void numberWithNoMatchSaysSo() throws Exception {
		((EditText) screen.findViewById(R.id.draft_input_number)).setText("XS-9");
		search();
		assertEquals(0, rows.getChildCount());
		assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressPrintsTheDraftWithItsRows() {
		// No search() call here: row 0 from setUp's search is XS-0001.
		rows.getChildAt(0).performLongClick();
		View popup = screen.popupWindow.getContentView();
		((RadioButton) popup.findViewById(R.id.radio3)).setChecked(true);
		popup.findViewById(R.id.btn_option_menu1).performClick();
		Intent print = shadowOf(screen).getNextStartedActivity();
		assertEquals(BlueToothESCActivity.class.getName(), print.getComponent().getClassName());
		DlyndxEntity printed = (DlyndxEntity) print.getSerializableExtra("DlyndxEntity");
		assertEquals("XS-0001", printed.getNumber());
		// 10.0 is the row total 2 × 5.00 set by SelectSeed.sale, showing the details travel with
		// the printed entity.
		assertEquals(10.0, printed.getDetails().get(0).getTotal(), 0.001);
	}

	@Test
	public void longPressDeleteRemovesTheDraft() throws Exception {
		rows.getChildAt(1).performLongClick();
		View popup = screen.popupWindow.getContentView();
		((RadioButton) popup.findViewById(R.id.radio_option_delete)).setChecked(true);
		popup.findViewById(R.id.btn_option_menu1).performClick();
		// Deletion completes asynchronously, so the test waits for one row before checking what
		// remains.
		waitUntil(() -> rows.getChildCount() == 1);
		assertEquals("XS-0001", number(0));
		assertNull(new DlyndxDao(app()).getDlyndx(app(), String.valueOf(second.getVchcode())));
	}
}
