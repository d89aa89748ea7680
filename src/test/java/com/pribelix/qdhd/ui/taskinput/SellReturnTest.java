/*
 * Tests the sales return screen, Activity_rejectgoods_sell, with the same steps as the sale. Each
 * test signs in against the stub, waits for the goods adapter, picks company and stock, adds goods
 * by search or by barcode, then saves and reads the toast. A saved return goes into the same
 * Dlyndx and BakDly tables as a sale, told apart by its VchType.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static com.pribelix.qdhd.ui.taskinput.SellDetailTest.pick;
import static com.pribelix.qdhd.ui.taskinput.SellDetailTest.rows;
import static com.pribelix.qdhd.ui.taskinput.SellDetailTest.shown;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.click;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.inWindows;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.keys;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.row;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.tapResult;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.util.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The sales return (销售退货).
 */
@RunWith(RobolectricTestRunner.class)
public class SellReturnTest {

	private CompanyServerStub stub;
	private Activity_rejectgoods_sell back;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		back = Robolectric.buildActivity(Activity_rejectgoods_sell.class).setup().get();
		list = (ListView) back.findViewById(R.id.listView_Goods);
		// Goods search needs goodsAdapter, which is set only after setup() returns.
		waitUntil(() -> back.goodsAdapter != null);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private void addGoods(final String name) throws Exception {
		click(back.findViewById(R.id.button_searchgoods));
		tapResult(name);
		click(inWindows(R.id.confirm_search_product));
		waitUntil(() -> SellSteps.names(list.getAdapter()).contains(name));
	}

	private String save() throws Exception {
		// Cleared first so the wait ends on this save's toast.
		ShadowToast.reset();
		click(back.findViewById(R.id.activity_rukuInPut_saveButton));
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void returnIsEnteredAndSavedReadyToUpload() throws Exception {
		pick(back, R.id.field_company, "市南区好又多超市");
		pick(back, R.id.field_stock, "青岛主仓库");
		addGoods("青岛啤酒");
		touch(row(list, 0).findViewById(3));
		keys("2");
		// 2 × 4.2 = 8.4, the same price the sale shows for this goods.
		assertEquals("8.4", shown(back, R.id.textView_total));

		// The return's message differs from the sale's 销售单保存成功.
		assertEquals("单据保存成功", save());
		assertTrue(back.isFinishing());
		String[][] head = rows("select VchType, btypeid, ktypeid, Total, IsUpload from Dlyndx");
		// Stored with VchType 7, where a sale has 6, and with IsUpload 0.
		assertEquals("[7, 00001, 00001, 8.4, 0]", java.util.Arrays.toString(head[0]));
		assertEquals("[00001, 2]", java.util.Arrays.toString(rows("select PtypeId, Qty from BakDly")[0]));
	}

	@Test
	public void scanningALineFillsItWithTheGoodsOfTheBarcode() throws Exception {
		pick(back, R.id.field_company, "市南区好又多超市");
		click(row(list, 0).findViewById(R.id.confirm));    // 扫码
		ShadowActivity.IntentForResult scan = shadowOf(back).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// goodIndex 0 sends the scanned goods into the first line, which exists before any goods
		// are added.
		shadowOf(back).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("barcode", "6921168509256").putExtra("goodIndex", 0));
		// The line is filled after receiveResult returns, so the test polls the grid.
		waitUntil(() -> SellSteps.names(list.getAdapter()).contains("崂山矿泉水"));
		// One unit of the scanned goods at 1.5.
		assertEquals("1.5", shown(back, R.id.textView_total));
	}

	@Test
	public void returnWithoutCustomerOrGoodsIsRefused() throws Exception {
		pick(back, R.id.field_stock, "青岛主仓库");
		addGoods("青岛啤酒");
		// With goods but no company the save is refused.
		assertEquals("往来单位不能为空", save());

		pick(back, R.id.field_company, "市南区好又多超市");
		// Deleting the only line asks first; the positive button removes it.
		click(row(list, 0).findViewById(R.id.delete));
		click(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertEquals("请先录入商品", save());
		assertFalse(back.isFinishing());
		// Neither refused save wrote a Dlyndx row.
		assertEquals(0, rows("select * from Dlyndx").length);
	}
}
