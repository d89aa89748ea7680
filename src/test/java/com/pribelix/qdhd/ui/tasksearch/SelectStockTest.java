/*
 * Tests the stock query screen against the synced base data alone, with no documents seeded.
 * search() resets toasts, clicks the search button and waits for rows or a toast. Tests read
 * goods, store and quantity from tagged row views and the grand amount from arg_id_tv_amount. The
 * view-mode spinner hides zero stock, onListener picks a store and the clear icon drops it. The
 * report button toasts when nothing has been searched, and otherwise starts GraphicalActivity or
 * ActivityGroup_report depending on the report type.
 */
package com.pribelix.qdhd.ui.tasksearch;

import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.startedFrom;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.achartengine.ActivityGroup_report;
import org.achartengine.GraphicalActivity;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PieChart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Stock (Activity_selectStock): stock per goods and store from the synced base data, the total, and the
 * pie charts it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectStockTest {

	private CompanyServerStub stub;
	private Activity_selectStock screen;
	private LinearLayout rows;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		screen = Robolectric.buildActivity(Activity_selectStock.class).setup().get();
		rows = (LinearLayout) screen.findViewById(R.id.arg_id_ll_result);
	}

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private void search() throws Exception {
		ShadowToast.reset();
		screen.findViewById(R.id.arg_id_bt_stock_search).performClick();
		waitUntil(() -> rows.getChildCount() > 0 || ShadowToast.getLatestToast() != null);
	}

	private String text(View row, String tag) {
		return ((TextView) row.findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void searchListsStockPerGoodsAndStoreWithTotal() throws Exception {
		search();
		// Eight rows are one per goods and store pair in the synced data, including pairs with
		// zero stock, such as row 5.
		assertEquals(8, rows.getChildCount());
		View first = rows.getChildAt(0);
		assertEquals("青岛啤酒经典500ml", text(first, "pfullname"));
		assertEquals("青岛主仓库", text(first, "kfullname"));
		// Quantity is parsed as a double because the screen renders it with a decimal part.
		assertEquals(480, Double.parseDouble(text(first, "Qty")), 0.001);
		assertEquals("3642.8", ((TextView) screen.findViewById(R.id.arg_id_tv_amount)).getText().toString());
		assertEquals("0.0", text(rows.getChildAt(5), "Qty"));
	}

	@Test
	public void hidingZeroStockLeavesOutEmptyStores() throws Exception {
		((Spinner) screen.findViewById(R.id.arg_id_sp_view_mode)).setSelection(1);
		// Runs the spinner's selection callback before searching, so the hide-zero mode is in
		// effect.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		search();
		// Six of the eight rows remain, so two had zero stock; dropping them leaves the total at
		// 3642.8.
		assertEquals(6, rows.getChildCount());
		assertEquals("3642.8", ((TextView) screen.findViewById(R.id.arg_id_tv_amount)).getText().toString());
	}

	@Test
	public void pickedStoreLimitsTheSearch() throws Exception {
		StockEntity store = new StockEntity();
		store.setKtypeid("00002");
		store.setKfullname("城阳门店仓");
		// Calls the screen's picker callback directly with store 00002, standing in for a pick
		// from the store selector.
		screen.onListener(screen.findViewById(R.id.arg_id_et_goods_stock), store);
		search();
		assertEquals(4, rows.getChildCount());
		assertEquals("城阳门店仓", text(rows.getChildAt(3), "kfullname"));
		// The total shrinks to 244.8, the amount for that store only.
		assertEquals("244.8", ((TextView) screen.findViewById(R.id.arg_id_tv_amount)).getText().toString());

		// The clear icon drops the picked store, so the next search lists all eight rows again.
		screen.findViewById(R.id.arg_id_iv_goods_stock).performClick();
		search();
		assertEquals(8, rows.getChildCount());
	}

	@Test
	public void chartWithoutSearchSaysNoData() {
		ShadowToast.reset();
		screen.findViewById(R.id.arg_id_bt_stock_report).performClick();
		assertEquals("没有数据！", ShadowToast.getTextOfLatestToast());
		// No activity is started when the report has no data.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void quantityChartIsAPieOfTheGoods() throws Exception {
		search();
		screen.findViewById(R.id.arg_id_bt_stock_report).performClick();
		GraphicalActivity chart = startedFrom(screen);
		PieChart pie = (PieChart) chart.getChartView().getChart();
		assertEquals(8, pie.getSeries().getItemCount());
		// The pie has one slice per row, and its total of 1438 is the summed quantity of the eight
		// rows.
		assertEquals(1438, pie.getTotal(), 0.001);
	}

	@Test
	public void allChartShowsQuantityAndAmountPies() throws Exception {
		search();
		((Spinner) screen.findViewById(R.id.arg_id_sp_report_type)).setSelection(2);
		screen.findViewById(R.id.arg_id_bt_stock_report).performClick();
		ActivityGroup_report group = startedFrom(screen);
		ViewGroup layout = (ViewGroup) group.findViewById(android.R.id.content);
		// The first child of the content view holds the pies; child 1 is the amount pie.
		ViewGroup pies = (ViewGroup) layout.getChildAt(0);
		assertEquals(2, pies.getChildCount());
		PieChart amount = (PieChart) ((GraphicalView) pies.getChildAt(1)).getChart();
		// The amount pie's total equals the 3642.8 shown in the amount field.
		assertEquals(3642.8, amount.getTotal(), 0.001);
	}
}
