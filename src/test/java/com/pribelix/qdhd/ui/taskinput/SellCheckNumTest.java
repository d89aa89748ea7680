/*
 * Checks that quantities typed per unit on Activity_checkNum come back into a sale line. The test
 * opens a new sale against the server stub, picks a customer and adds one goods item by search. It
 * then taps the line's unit-quantity field, builds the unit screen from the intent the sale
 * started, types boxes and bottles, and confirms. Finally it replays that screen's result into the
 * sale and reads the line and the total.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static com.pribelix.qdhd.ui.taskinput.SellDetailTest.pick;
import static com.pribelix.qdhd.ui.taskinput.SellDetailTest.shown;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.click;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.inWindows;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.keys;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.row;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.tapResult;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A sale line's quantity entered per unit (辅助数量, Activity_checkNum).
 */
@RunWith(RobolectricTestRunner.class)
public class SellCheckNumTest {

	/**
	 * Started by signedInAndSynced in setUp and stopped in tearDown, so each test has its own
	 * stub.
	 */
	private CompanyServerStub stub;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	@Test
	public void quantityPerUnitComesBackToTheLine() throws Exception {
		final Activity_sellDetail sell = Robolectric.buildActivity(Activity_sellDetail.class).setup().get();
		final ListView lines = (ListView) sell.findViewById(R.id.sale_details_listview);
		// Goods search is tried only once the sale has set goodsAdapter, which the test polls for.
		waitUntil(() -> sell.goodsAdapter != null);
		pick(sell, R.id.txt_company, "市南区好又多超市");
		click(sell.findViewById(R.id.search_goods_btn));
		tapResult("青岛啤酒");
		click(inWindows(R.id.confirm_search_product));
		waitUntil(() -> SellSteps.names(lines.getAdapter()).contains("青岛啤酒"));

		click(row(lines, 0).findViewById(R.id.forward));   // 辅助数量
		// Robolectric records the started activity instead of running it, so the unit screen is
		// built by hand from this intent.
		ShadowActivity.IntentForResult started = shadowOf(sell).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		Activity_checkNum perUnit = Robolectric.buildActivity(Activity_checkNum.class, started.intent).setup().get();
		ListView units = (ListView) perUnit.findViewById(R.id.assistnum_list);
		assertEquals("瓶", ((TextView) row(units, 0).findViewById(R.id.unitNameTextView)).getText().toString());
		assertEquals("1.0", ((TextView) row(units, 0).findViewById(R.id.unitNumEditText)).getText().toString());
		// The box count goes into row 1 and the bottle count into row 0. Each touch opens the
		// search keyboard on that field, and keys ends with the keyboard's confirm key.
		touch(row(units, 1).findViewById(R.id.unitNumEditText));
		keys("2");                                           // 2 箱
		touch(row(units, 0).findViewById(R.id.unitNumEditText));
		keys("6");                                           // 6 瓶
		click(perUnit.findViewById(R.id.assistnum_confirm));

		// Hands the unit screen's result code and intent to the sale as the answer to the recorded
		// request.
		shadowOf(sell).receiveResult(started.intent, shadowOf(perUnit).getResultCode(), shadowOf(perUnit).getResultIntent());
		// The line quantity is counted in bottles; the expected 30.0 implies 12 bottles a box, 2 ×
		// 12 + 6 = 30.
		assertEquals("30.0", ((TextView) row(lines, 0).findViewById(3)).getText().toString());
		assertEquals("2箱6瓶", ((TextView) row(lines, 0).findViewById(R.id.forward)).getText().toString());
		// 126.0 = 30 × 4.2, the line's unit price when it was added.
		assertEquals("126.0", shown(sell, R.id.txt_total));
	}
}
