/*
 * Robolectric tests for the barcode list screen, which gathers codes typed by a keyboard-style
 * scanner and hands the matching goods back to a sale or an order. Each test opens the caller
 * screen, captures the intent it starts for a result, builds the list screen from that intent, and
 * later feeds the list's result back to the caller with receiveResult. The caller's line names are
 * then compared, joined with "|" by SellSteps.names. A stub server, started in setUp and stopped
 * in tearDown, supplies the synced goods.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The barcode list (条码列表): many barcodes from a scanner, the goods handed back to the sale.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeListTest {

	private CompanyServerStub stub;
	private Activity_sellDetail sell;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		sell = Robolectric.buildActivity(Activity_sellDetail.class).setup().get();
		// The goods adapter is created asynchronously; the buttons need it before use.
		waitUntil(() -> sell.goodsAdapter != null);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private Activity_barcodeList openList() {
		click(sell.findViewById(R.id.barcode_list_btn));
		ShadowActivity.IntentForResult started = shadowOf(sell).getNextStartedActivityForResult();
		// The sale starts the list with request code 4, and the result is returned under that
		// code.
		assertEquals(4, started.requestCode);
		return Robolectric.buildActivity(Activity_barcodeList.class, started.intent).setup().get();
	}

	/** A scanner types each code followed by Enter. */
	private static void scan(Activity_barcodeList list, String code) {
		EditText edit = (EditText) list.findViewById(R.id.barcodelist_edit);
		// Appends instead of replacing, as a scanner does; the trailing newline is the Enter that
		// makes the screen look the code up.
		edit.append(code + "\n");
	}

	@Test
	public void scannedGoodsAreHandedBackToTheSale() throws Exception {
		final Activity_barcodeList list = openList();
		final ListView shown = (ListView) list.findViewById(R.id.barcodelist_list);
		scan(list, "6901035603010");
		scan(list, "6921168509256");
		// Each scan adds one row once its lookup finishes, so two distinct known codes give two
		// rows.
		waitUntil(() -> shown.getAdapter().getCount() == 2);
		click(list.findViewById(R.id.barcodelist_confirm));
		assertTrue(list.isFinishing());

		// Delivers the list's result code and intent to the sale, since Robolectric does not carry
		// results between activities by itself.
		shadowOf(sell).receiveResult(shadowOf(sell).peekNextStartedActivity(), shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		final ListView lines = (ListView) sell.findViewById(R.id.sale_details_listview);
		waitUntil(() -> lines.getAdapter().getCount() == 2 && SellSteps.names(lines.getAdapter()).contains("崂山矿泉水"));
		// Both goods arrive as sale lines, in the order they were scanned.
		assertEquals("青岛啤酒经典500ml|崂山矿泉水550ml|", SellSteps.names(lines.getAdapter()));
	}

	@Test
	public void theOrdersBarcodeListTakesBarcodesOnlyAndFillsTheOrder() throws Exception {
		final Activity_sellOrderDetail order = Robolectric.buildActivity(Activity_sellOrderDetail.class).setup().get();
		waitUntil(() -> order.goodsAdapter != null);
		click(order.findViewById(R.id.btn_barcodeList));
		ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
		final Activity_barcodeList list = Robolectric.buildActivity(Activity_barcodeList.class, started.intent).setup().get();
		// When started from an order, the serial-number mode is hidden, leaving only barcode
		// entry.
		assertFalse(list.findViewById(R.id.barcodelist_mode_serial).isShown());
		// This 14-digit code finds a box unit of the goods, so the order line shows the unit text
		// "箱".
		scan(list, "16901035603017");
		waitUntil(() -> ((ListView) list.findViewById(R.id.barcodelist_list)).getAdapter().getCount() == 1);
		click(list.findViewById(R.id.barcodelist_confirm));

		shadowOf(order).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		final ListView lines = (ListView) order.findViewById(R.id.lv_order);
		waitUntil(() -> SellSteps.names(lines.getAdapter()).contains("青岛啤酒"));
		// The view with id 4 inside the row is the one that holds the unit name.
		assertEquals("箱", ((android.widget.TextView) SellSteps.row(lines, 0).findViewById(4)).getText().toString());
	}

	@Test
	public void anUnknownBarcodeIsReported() throws Exception {
		final Activity_barcodeList list = openList();
		ShadowToast.reset();
		scan(list, "1234567890128");
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有找到对应的商品", ShadowToast.getTextOfLatestToast());
		// A code with no matching goods gives the not-found toast and adds no row.
		assertEquals(0, ((ListView) list.findViewById(R.id.barcodelist_list)).getAdapter().getCount());
	}
}
