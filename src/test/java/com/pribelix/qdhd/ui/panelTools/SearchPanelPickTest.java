/*
 * Opens a sale screen on synced base data and drives the search panel's pickers through the
 * SellSteps helpers. touch opens the picker of a field, keys types into its keyboard, tapResult
 * picks an entry of the result grid, and inWindows finds a view in the open popup windows. The
 * sale's detail list is kept in lines, and setUp waits until that list has an adapter because the
 * screen sets it after setup. Each test then checks the fields or lines that the pick filled.
 */
package com.pribelix.qdhd.ui.panelTools;

import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.click;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.inWindows;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.keys;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.row;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.tapResult;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.text;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.taskinput.Activity_sellDetail;
import com.pribelix.qdhd.ui.taskinput.SellSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search panel's pickers as the sale uses them: keyboard, result grid, single and multiple choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPanelPickTest {

	private CompanyServerStub stub;
	private Activity_sellDetail sell;
	private ListView lines;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		sell = Robolectric.buildActivity(Activity_sellDetail.class).setup().get();
		lines = (ListView) sell.findViewById(R.id.sale_details_listview);
		// Row lookups in the tests would fail on a null adapter before the list is ready.
		waitUntil(() -> lines.getAdapter() != null);
	}

	@After
	public void tearDown() {
		// setUp always sets stub, so no null check is needed here.
		stub.stop();
	}

	private String shown(int id) {
		return ((TextView) sell.findViewById(id)).getText().toString();
	}

	@Test
	public void employeePickerAlsoFillsTheDepartment() throws Exception {
		touch(sell.findViewById(R.id.txt_employee));
		// An empty query lists every entry, and the synced data holds three employees.
		keys("");
		assertEquals(3, ((AdapterView<?>) inWindows(R.id.result_grid)).getAdapter().getCount());
		tapResult("刘洋");
		assertEquals("刘洋", shown(R.id.txt_employee));
		assertEquals("采购部", shown(R.id.txt_department));
		// inWindows returns null once no open window holds the result grid.
		assertNull(inWindows(R.id.result_grid));   // the panel has closed
	}

	@Test
	public void aCodeMatchingOneGoodsFillsTheLineAtOnce() throws Exception {
		// The row's cells carry ids 0, 1 and 2 for code, name and price, as the assertions use
		// them.
		touch(row(lines, 0).findViewById(0));   // 商品编号
		// A code that matches exactly one goods fills the line directly, without a result to tap.
		keys("B001");
		assertEquals("康师傅红烧牛肉面", ((TextView) row(lines, 0).findViewById(1)).getText().toString());
		assertEquals("3.5", ((TextView) row(lines, 0).findViewById(2)).getText().toString());
	}

	@Test
	public void theLinesGoodsPickerShowsTheStockOfTheChosenWarehouse() throws Exception {
		touch(sell.findViewById(R.id.txt_stock));
		keys("");
		// A warehouse is chosen first, so the goods results then show its stock as name:quantity.
		tapResult("城阳门店仓");
		touch(row(lines, 0).findViewById(1));   // 商品名称
		keys("");
		String results = text(inWindows(R.id.result_grid));
		assertTrue(results, results.contains("城阳门店仓:60.0"));
		tapResult("青岛啤酒");
		assertEquals("A001", ((TextView) row(lines, 0).findViewById(0)).getText().toString());
	}

	@Test
	public void goodsPickedTwiceInTheMultiplePickerAreLeftOut() throws Exception {
		click(sell.findViewById(R.id.search_goods_btn));
		tapResult("青岛啤酒");
		tapResult("崂山矿泉水");
		// A goods tapped a second time is dropped from the selection, so only the one tapped once
		// reaches the lines.
		tapResult("青岛啤酒");
		click(inWindows(R.id.confirm_search_product));
		waitUntil(() -> SellSteps.names(lines.getAdapter()).contains("崂山矿泉水"));
		// names joins the goods names of the lines, each followed by "|".
		assertEquals("崂山矿泉水550ml|", SellSteps.names(lines.getAdapter()));
	}
}
