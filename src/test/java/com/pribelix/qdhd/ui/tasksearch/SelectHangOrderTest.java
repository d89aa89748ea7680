/*
 * Covers the hang screen, which lists hung sales and hung orders in one list. setUp seeds one hung
 * and one saved document of each kind, then clicks hang_search without waiting, so the screen is
 * expected to fill rows synchronously. Only hung documents appear, sales before orders. A tap
 * opens the sale or order detail screen according to the row's kind. A long press differs by kind:
 * a sale shows operatePopup, whose hang_order_toCheck button prints unless the delete radio is
 * checked, and an order shows an AlertDialog that confirms deletion.
 */
package com.pribelix.qdhd.ui.tasksearch;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;
import com.pribelix.qdhd.ui.taskinput.Activity_sellDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_sellOrderDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Hang orders (Activity_selectHangOrder): hung sales and orders listed, taken up again, printed, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectHangOrderTest {

	private CompanyServerStub stub;
	private Activity_selectHangOrder screen;
	private LinearLayout rows;
	private DlyndxEntity hungSale;
	/**
	 * The hung order appears after the hung sale, at row 1, and its vchcode is checked when it is
	 * opened or deleted.
	 */
	private DlyNdxOrderEntity hungOrder;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		hungSale = SelectSeed.sale("XS-H001", 1);
		SelectSeed.sale("XS-0001", 0);
		hungOrder = SelectSeed.order("DD-H001", 1);
		SelectSeed.order("DD-0001", 0);
		screen = Robolectric.buildActivity(Activity_selectHangOrder.class).setup().get();
		rows = (LinearLayout) screen.findViewById(R.id.hang_resultBlock);
		// No wait follows this click; the tests assert on rows at once, relying on the search
		// filling the list on the calling thread.
		screen.findViewById(R.id.hang_search).performClick();
	}

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private String number(int row) {
		return ((TextView) rows.getChildAt(row).findViewWithTag("Number")).getText().toString();
	}

	@Test
	public void searchListsHungSalesThenHungOrdersAndTakesOneUp() {
		assertEquals(2, rows.getChildCount());
		// Sales come first and orders second, regardless of seeding order.
		assertEquals("XS-H001", number(0));
		assertEquals("DD-H001", number(1));
		assertEquals("市南区好又多超市", ((TextView) rows.getChildAt(1).findViewWithTag("bfullname")).getText().toString());

		rows.getChildAt(0).performClick();
		Intent sale = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_sellDetail.class.getName(), sale.getComponent().getClassName());
		assertEquals(hungSale.getVchcode(), ((DlyndxEntity) sale.getSerializableExtra("DlyndxEntity")).getVchcode());

		// The sale's intent was already popped above, so the next recorded intent belongs to this
		// tap.
		rows.getChildAt(1).performClick();
		Intent order = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_sellOrderDetail.class.getName(), order.getComponent().getClassName());
		assertEquals(hungOrder.getVchcode(), ((DlyNdxOrderEntity) order.getSerializableExtra("DlyNdxOrderEntity")).getVchcode());
	}

	@Test
	public void numberWithNoHungDocumentSaysNoData() {
		((TextView) screen.findViewById(R.id.hang_receiptNumberInput)).setText("XS-0001");
		ShadowToast.reset();
		screen.findViewById(R.id.hang_search).performClick();
		// Asserted without waiting: the empty result and its toast arrive synchronously.
		assertEquals(0, rows.getChildCount());
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnSalePrintsItWithItsRows() {
		rows.getChildAt(0).performLongClick();
		View popup = screen.operatePopup.getContentView();
		// With no radio changed, this button prints the sale.
		popup.findViewById(R.id.hang_order_toCheck).performClick();
		Intent print = shadowOf(screen).getNextStartedActivity();
		assertEquals(BlueToothESCActivity.class.getName(), print.getComponent().getClassName());
		DlyndxEntity printed = (DlyndxEntity) print.getSerializableExtra("DlyndxEntity");
		assertEquals("XS-H001", printed.getNumber());
		// 2.0 is the quantity of the sale's single detail row from SelectSeed.sale.
		assertEquals(2.0, printed.getDetails().get(0).getQty(), 0.001);
	}

	@Test
	public void longPressOnSaleDeletesIt() throws Exception {
		rows.getChildAt(0).performLongClick();
		View popup = screen.operatePopup.getContentView();
		((RadioButton) popup.findViewById(R.id.operateItem_deleteRadio)).setChecked(true);
		popup.findViewById(R.id.hang_order_toCheck).performClick();
		// Asserted immediately: deleting a sale rebuilds the list synchronously, leaving only the
		// hung order.
		assertEquals(1, rows.getChildCount());
		assertEquals("DD-H001", number(0));
		assertNull(new DlyndxDao(app()).getDlyndx(app(), String.valueOf(hungSale.getVchcode())));
	}

	@Test
	public void longPressOnOrderAsksThenDeletesIt() throws Exception {
		rows.getChildAt(1).performLongClick();
		// An order row skips the popup; the long press opens the activity's dialog field directly.
		AlertDialog dialog = (AlertDialog) screen.dialog;
		assertEquals("确定要删除选中的单据吗？", shadowOf(dialog).getMessage().toString());
		// The positive button confirms, and the deletion then finishes asynchronously, hence the
		// wait.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> rows.getChildCount() == 1);
		assertEquals("XS-H001", number(0));
		assertNull(new DlyNdxOrderDao(app()).getDlyNdxOrder(app(), String.valueOf(hungOrder.getVchcode())));
	}
}
