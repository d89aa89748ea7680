/*
 * Checks the receivables and payables screen after a real round trip. setUp saves a sale, uploads
 * it to the stub and resyncs base data, so one customer's balance includes it. search(kind) picks
 * a spinner position, runs the main looper so the selection takes effect, clicks search and waits
 * for adapter items or a toast. Results sit in a ListView adapter, and field() builds a row
 * through getView to read its EditTexts. The footer pages further, and the report button starts a
 * stacked bar chart.
 */
package com.pribelix.qdhd.ui.tasksearch;

import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.startedFrom;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.achartengine.GraphicalActivity;
import org.achartengine.chart.BarChart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Receivables and payables (Activity_selectReceivePay): balances per customer after a sale was
 * uploaded and the base data synced again, filtered by kind, with the stacked bar chart.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectReceivePayTest {

	private CompanyServerStub stub;
	private Activity_selectReceivePay screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		SelectSeed.sale("XS-0001", 0);
		SelectSeed.upload();
		SelectSeed.resync();
		screen = Robolectric.buildActivity(Activity_selectReceivePay.class).setup().get();
		list = (ListView) screen.findViewById(R.id.arg_id_lv_result);
	}

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private void search(int kind) throws Exception {
		((Spinner) screen.findViewById(R.id.arg_id_sp_method)).setSelection(kind);
		// Idling the main looper delivers the spinner's selection callback before the search
		// click, so the chosen kind applies.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		screen.findViewById(R.id.arg_id_bt_search).performClick();
		// The adapter count is polled instead of list children, because a ListView only creates
		// child views on layout.
		waitUntil(() -> screen.resultAdapter.getCount() > 0 || ShadowToast.getLatestToast() != null);
	}

	private String field(int position, int id) {
		// getView with a null convertView builds a fresh row, so fields can be read without the
		// list being laid out.
		View row = screen.resultAdapter.getView(position, null, list);
		return ((EditText) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchListsEveryCustomerWithItsBalance() throws Exception {
		search(0);
		assertEquals(3, screen.resultAdapter.getCount());
		assertEquals("市南区好又多超市", field(0, R.id.partnerbusercode));
		// 10.0 is the uploaded sale's total, 2 × 5.00; the second customer has no documents and
		// shows 0.
		assertEquals(10.0, Double.parseDouble(field(0, R.id.phone)), 0.001);
		assertEquals(0.0, Double.parseDouble(field(1, R.id.phone)), 0.001);
	}

	@Test
	public void receivablesOnlyListsCustomersThatOwe() throws Exception {
		search(1);
		assertEquals(1, screen.resultAdapter.getCount());
		// Position 1 keeps only customers with a balance owed, so just one row remains.
		assertEquals("K001", field(0, R.id.partnername));
	}

	@Test
	public void payablesWhenNoneOwedSaysSo() throws Exception {
		search(2);
		assertEquals(0, screen.resultAdapter.getCount());
		assertEquals("没有可显示的数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreAfterTheLastPageSaysThereIsNoMore() throws Exception {
		search(0);
		ShadowToast.reset();
		// The single page already held every customer, so clicking the footer only toasts that
		// nothing more exists.
		screen.footerView.performClick();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void barChartStacksPayableAndReceivablePerCustomer() throws Exception {
		search(0);
		screen.findViewById(R.id.arg_id_bt_report).performClick();
		GraphicalActivity chart = startedFrom(screen);
		BarChart bars = (BarChart) chart.getChartView().getChart();
		assertEquals(3, bars.getXCount());
		assertEquals("应收余额", bars.getDataset().getSeriesAt(1).getTitle());
		// The top of the range is 10.0, the one non-zero balance, since every other bar is zero.
		assertEquals(10.0, bars.getRange()[1], 0.001);
	}
}
