/*
 * Drives the stock-check query screen under Robolectric against a stub company server. setUp signs
 * in and syncs, saves two checks through SelectSeed, builds the activity and keeps its result
 * container. Each test calls search(), which clears rows and the toast record, clicks confirm and
 * waits for either rows or a toast, so an empty search still ends. A tap on a row opens
 * Activity_checkTable with the entity. A long press opens popupWindow, where a checked radio plus
 * btn_option_menu1 prints or deletes. A result returned from the opened screen reloads the list,
 * and tearDown stops the stub.
 */
package com.pribelix.qdhd.ui.tasksearch;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;
import com.pribelix.qdhd.ui.taskinput.Activity_checkTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Stock checks (Activity_selectCheck): saved checks listed, opened, printed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCheckTest {

	/**
	 * Kept so tearDown can stop the server; it stays null if signedInAndSynced threw, hence the
	 * null check there.
	 */
	private CompanyServerStub stub;
	private Activity_selectCheck screen;
	private LinearLayout rows;
	/**
	 * The check seeded second, which sits at row 1 after a search; its vchcode is compared with
	 * what the screen passes on or deletes.
	 */
	private StockCheckEntity second;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		// Seeding order fixes row order: PD-0001 lands at index 0 and PD-0002 at index 1, which
		// every test relies on.
		SelectSeed.check("PD-0001");
		second = SelectSeed.check("PD-0002");
		screen = Robolectric.buildActivity(Activity_selectCheck.class).setup().get();
		rows = (LinearLayout) screen.findViewById(R.id.result_container);
	}

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private void search() throws Exception {
		// Resetting toasts and removing old rows before the click makes the wait below judge only
		// this search; stale rows or an earlier toast would end it at once.
		ShadowToast.reset();
		rows.removeAllViews();
		screen.findViewById(R.id.but_confirm).performClick();
		// The two-way condition also ends the wait on an empty result, where the screen shows a
		// toast instead of adding rows.
		waitUntil(() -> rows.getChildCount() > 0 || ShadowToast.getLatestToast() != null);
	}

	/**
	 * Row fields are found by view tag, not id; a missing tag gives null and the cast call then
	 * throws NullPointerException.
	 */
	private String text(View row, String tag) {
		return ((TextView) row.findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void searchListsSavedChecksAndOpensOne() throws Exception {
		search();
		assertEquals(2, rows.getChildCount());
		assertEquals("PD-0002", text(rows.getChildAt(1), "number"));
		assertEquals("青岛主仓库", text(rows.getChildAt(1), "kfullname"));
		assertEquals("张伟", text(rows.getChildAt(1), "efullname"));

		rows.getChildAt(1).performClick();
		// getNextStartedActivity pops the intent Robolectric recorded; its extra must carry the
		// vchcode of the tapped check.
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_checkTable.class.getName(), opened.getComponent().getClassName());
		assertEquals(second.getVchcode(), ((StockCheckEntity) opened.getSerializableExtra("StockCheckEntity")).getVchcode());
	}

	@Test
	public void uploadedFilterFindsNoneAndSaysSo() throws Exception {
		((Spinner) screen.findViewById(R.id.spinner_upload)).setSelection(2);
		// With spinner position 2 selected, neither seeded check matches, so search() ends on the
		// empty-result toast.
		search();
		assertEquals(0, rows.getChildCount());
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void returnFromOpenedCheckReloadsTheList() throws Exception {
		search();
		// The check is deleted through the DAO behind the screen's back, so the row count can only
		// drop if the screen reloads from storage.
		new StockCheckDao(app()).deleteStockCheckEntity(second);
		rows.getChildAt(1).performClick();
		// Replays the started-for-result intent with RESULT_OK; this is what triggers the reload,
		// since the row stays on screen until then.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(1, rows.getChildCount());
		assertEquals("PD-0001", text(rows.getChildAt(0), "number"));
	}

	@Test
	public void longPressPrintsTheCheckWithItsRows() throws Exception {
		search();
		rows.getChildAt(0).performLongClick();
		View popup = screen.popupWindow.getContentView();
		((RadioButton) popup.findViewById(R.id.radio3)).setChecked(true);
		// The option button acts on whichever radio is checked; with radio3 it starts
		// BlueToothESCActivity.
		popup.findViewById(R.id.btn_option_menu1).performClick();
		Intent print = shadowOf(screen).getNextStartedActivity();
		assertEquals(BlueToothESCActivity.class.getName(), print.getComponent().getClassName());
		StockCheckEntity printed = (StockCheckEntity) print.getSerializableExtra("StockCheckEntity");
		assertEquals("PD-0001", printed.getNumber());
		// 12.0 is the quantity of the only detail row from SelectSeed.check, so the printed entity
		// must arrive with its details loaded.
		assertEquals(12.0, printed.getDetails().get(0).getQty(), 0.001);
	}

	@Test
	public void longPressDeleteRemovesTheCheck() throws Exception {
		search();
		rows.getChildAt(1).performLongClick();
		View popup = screen.popupWindow.getContentView();
		((RadioButton) popup.findViewById(R.id.radio_option_delete)).setChecked(true);
		popup.findViewById(R.id.btn_option_menu1).performClick();
		// Deletion completes asynchronously, hence waiting for the count instead of asserting at
		// once.
		waitUntil(() -> rows.getChildCount() == 1);
		assertEquals("PD-0001", text(rows.getChildAt(0), "number"));
		// A null from the DAO shows the check left storage, not just the list.
		assertNull(new StockCheckDao(app()).getStockCheckByVchcode(String.valueOf(second.getVchcode())));
	}
}
