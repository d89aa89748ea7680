/*
 * Robolectric tests of Activity_search_report against the company server stub. setUp saves and
 * uploads two sales before building the screen; the second is 20 units of goods "00002" at 1.5.
 * load() clears the last response and toast, clicks the search button and waits for either a new
 * response with an attached list adapter or a toast. Later checks read rows from resultAdapter,
 * column titles from report_list_head, and display names from the response's id-to-name map. A
 * menu key press opens the column setup dialog, and the chart button starts an AChartEngine
 * GraphicalActivity.
 */
package com.pribelix.qdhd.ui.tasksearch;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.startedFrom;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.DatabaseUpdater;
import com.pribelix.qdhd.dao.ReportConfigDao;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.achartengine.GraphicalActivity;
import org.achartengine.chart.BarChart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Reports (Activity_search_report): the sales ranking loaded from the server after two sales were
 * uploaded, sorted by a column, its column setup saved, and shown as a chart.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSearchTest {

	private CompanyServerStub stub;
	private Activity_search_report screen;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		SelectSeed.sale("XS-0001", 0);
		SelectSeed.sale("XS-0002", 0, "00002", "崂山矿泉水550ml", 20, 1.5);
		// Both sales must be on the server before the screen loads, since the report is computed
		// there.
		SelectSeed.upload();
		screen = Robolectric.buildActivity(Activity_search_report.class).setup().get();
		// Idling runs the work posted while the screen was created, so the spinners are set before
		// a test changes them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private void load() throws Exception {
		ShadowToast.reset();
		// Clearing reportResponse keeps the wait from being satisfied by an earlier response.
		screen.reportResponse = null;
		screen.findViewById(R.id.btn_search_ok).performClick();
		waitUntil(() -> (screen.reportResponse != null && screen.resultList.getAdapter() != null)
				|| ShadowToast.getLatestToast() != null);
	}

	private String firstColumn(int row) {
		// Each row view is built through the adapter, and its first cell is the view with id head.
		View view = screen.resultAdapter.getView(row, null, screen.resultList);
		return ((TextView) view.findViewById(R.id.head)).getText().toString();
	}

	private java.util.List<String> columnNames() {
		java.util.List<String> names = new java.util.ArrayList<String>();
		ViewGroup head = (ViewGroup) screen.findViewById(R.id.report_list_head);
		for (int i = 0; i < head.getChildCount(); i++) {
			names.add(((TextView) head.getChildAt(i).findViewById(R.id.col)).getText().toString());
		}
		return names;
	}

	private ViewGroup headerOf(String columnName) {
		ViewGroup head = (ViewGroup) screen.findViewById(R.id.report_list_head);
		for (int i = 0; i < head.getChildCount(); i++) {
			ViewGroup cell = (ViewGroup) head.getChildAt(i);
			// Columns are found by their displayed title; a missing title fails the test with an
			// AssertionError.
			if (columnName.equals(((TextView) cell.findViewById(R.id.col)).getText().toString())) return cell;
		}
		throw new AssertionError("no column " + columnName);
	}

	@Test
	public void goodsRankingLoadsFromTheServerHighestAmountFirst() throws Exception {
		load();
		assertEquals(2, screen.resultAdapter.getCount());
		assertEquals("崂山矿泉水550ml", firstColumn(0));
		assertEquals("青岛啤酒经典500ml", firstColumn(1));
		// After loading, the search button turns into "展开搜索项" and the search panel is hidden.
		assertEquals("展开搜索项", ((TextView) screen.findViewById(R.id.btn_search_ok)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.SearchView).getVisibility());
	}

	@Test
	public void employeeRankingSumsBothSalesUnderTheSalesperson() throws Exception {
		((Spinner) screen.findViewById(R.id.spinner_rank_report)).setSelection(1);
		// The ranking type is taken from the spinner callback, so the looper runs before load.
		shadowOf(Looper.getMainLooper()).idle();
		load();
		// Both sales were made by the same salesperson, so the employee ranking has one row.
		assertEquals(1, screen.resultAdapter.getCount());
		assertEquals("张伟", firstColumn(0));
	}

	@Test
	public void clickingAColumnHeadSortsByIt() throws Exception {
		load();
		// The header title comes from the response's id-to-name map; the first click puts the
		// 20-unit goods on top and the second click reverses the order.
		ViewGroup quantity = headerOf(screen.reportResponse.getNameById().get("purchaseQuantity"));
		quantity.performClick();
		assertEquals("崂山矿泉水550ml", firstColumn(0));
		quantity.performClick();
		assertEquals("青岛啤酒经典500ml", firstColumn(0));
	}

	@Test
	public void savedColumnSetupDropsTheColumnAndIsStored() throws Exception {
		load();
		String discount = screen.reportResponse.getNameById().get("discountAmount");
		assertTrue(columnNames().contains(discount));
		// The menu key opens the setup dialog, whose checkboxes are tagged with column ids.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		CheckBox box = (CheckBox) screen.configContainer.findViewWithTag("discountAmount");
		assertTrue(box.isChecked());
		box.setChecked(false);
		// Confirming removes the unchecked column from the header and writes the setup through
		// ReportConfigDao.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(columnNames().contains(discount));
		String[][] stored = new ReportConfigDao(app()).getReportConfig();
		boolean found = false;
		for (String[] row : stored) {
			if ("193".equals(row[0].trim())) {
				assertEquals("0", row[12].trim());
				found = true;
			}
		}
		// The stored setup must contain a row whose first field is "193", with field 12 set to
		// "0".
		assertTrue(found);
	}

	@Test
	public void pickedFirstColumnLeadsEachRow() throws Exception {
		load();
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog config = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The first-column field opens a second dialog; choosing its item 0 sets goodsCode as the
		// lead column.
		screen.firstColumnView.performClick();
		AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(pick).clickOnItem(0);
		assertEquals(screen.reportResponse.getNameById().get("goodsCode"), screen.firstColumnView.getText().toString());
		config.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Rows keep their amount order, so the codes read A002 then A001.
		assertEquals("A002", firstColumn(0));
		assertEquals("A001", firstColumn(1));
	}

	@Test
	public void chartShowsTheRankingAsBars() throws Exception {
		load();
		screen.findViewById(R.id.ibtn_right).performClick();
		// The chart has one bar per ranked goods, two here, with the top goods as the first
		// category.
		GraphicalActivity chart = startedFrom(screen);
		BarChart bars = (BarChart) chart.getChartView().getChart();
		assertEquals(2, bars.getXCount());
		assertEquals("崂山矿泉水550ml", bars.getDataset().getSeriesAt(0).getCategory(0));
	}

	@Test
	public void chartBeforeLoadingSaysNoData() {
		ShadowToast.reset();
		// With no report loaded, the chart button only shows a toast.
		screen.findViewById(R.id.ibtn_right).performClick();
		assertEquals("没有数据！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerShowsTheError() throws Exception {
		stub.stop();
		// The stub is nulled after stopping so tearDown does not stop it again.
		stub = null;
		load();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("无法连接服务器"));
	}
}
