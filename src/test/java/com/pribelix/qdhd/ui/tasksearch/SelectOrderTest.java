/*
 * Tests the order query screen, started directly under Robolectric after sign-in and sync. setUp
 * seeds two saved orders and one hung order, of which only the saved two are listed, in seeding
 * order. search() clears rows and toasts, clicks the search button and waits for rows or a toast.
 * A tap opens Activity_sellOrderDetail. A long press opens popupWindow, whose
 * bill_operation_menu_delete button prints unless operateItem_deleteRadio is checked first, in
 * which case it deletes.
 */
package com.pribelix.qdhd.ui.tasksearch;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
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
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;
import com.pribelix.qdhd.ui.taskinput.Activity_sellOrderDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Price orders (Activity_selectOrder, behind the edition check: started directly): list saved orders,
 * open, print, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectOrderTest {

	private CompanyServerStub stub;
	private Activity_selectOrder screen;
	private LinearLayout rows;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		SelectSeed.order("DD-0001", 0);
		SelectSeed.order("DD-0002", 0);
		// A hung order that the row count of 2 shows is excluded from this list.
		SelectSeed.order("DD-HANG", 1);
		screen = Robolectric.buildActivity(Activity_selectOrder.class).setup().get();
		rows = (LinearLayout) screen.findViewById(R.id.taskdoc_order_search_orderlist);
	}

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private void search() throws Exception {
		ShadowToast.reset();
		rows.removeAllViews();
		// Fresh rows and toasts before the click keep the wait from ending on the previous
		// search's output.
		screen.findViewById(R.id.taskdoc_order_search_opt).performClick();
		waitUntil(() -> rows.getChildCount() > 0 || ShadowToast.getLatestToast() != null);
	}

	private String text(View row, String tag) {
		return ((TextView) row.findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void searchListsSavedOrdersAndOpensOne() throws Exception {
		search();
		assertEquals(2, rows.getChildCount());
		View first = rows.getChildAt(0);
		assertEquals("DD-0001", text(first, "Number"));
		assertEquals("市南区好又多超市", text(first, "bfullname"));
		assertEquals("张伟", text(first, "efullname"));

		first.performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_sellOrderDetail.class.getName(), opened.getComponent().getClassName());
		// The number is compared instead of the vchcode, since this test keeps no seeded entity.
		assertEquals("DD-0001", ((DlyNdxOrderEntity) opened.getSerializableExtra("DlyNdxOrderEntity")).getNumber());
	}

	@Test
	public void numberLimitsTheListAndNoMatchSaysSo() throws Exception {
		((EditText) screen.findViewById(R.id.taskdoc_order_search_number)).setText("0002");
		search();
		assertEquals(1, rows.getChildCount());
		assertEquals("DD-0002", text(rows.getChildAt(0), "Number"));

		((EditText) screen.findViewById(R.id.taskdoc_order_search_number)).setText("9999");
		search();
		assertEquals(0, rows.getChildCount());
		// The empty-result toast text is read from the string resource, not a literal.
		assertEquals(screen.getString(R.string.message_search_nullresult), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressPrintsTheOrderWithItsRows() throws Exception {
		search();
		rows.getChildAt(1).performLongClick();
		View popup = screen.popupWindow.getContentView();
		// No radio is checked, so this button starts printing rather than deleting.
		popup.findViewById(R.id.bill_operation_menu_delete).performClick();
		Intent print = shadowOf(screen).getNextStartedActivity();
		assertEquals(BlueToothESCActivity.class.getName(), print.getComponent().getClassName());
		DlyNdxOrderEntity printed = (DlyNdxOrderEntity) print.getSerializableExtra("DlyNdxOrderEntity");
		assertEquals("DD-0002", printed.getNumber());
		assertEquals(1, printed.getDetails().size());
		// 3.0 is the quantity of the order's only detail row from SelectSeed.order, and there is
		// exactly one such row.
		assertEquals(3.0, printed.getDetails().get(0).getQty(), 0.001);
	}

	@Test
	public void longPressDeleteRemovesTheOrder() throws Exception {
		search();
		// The vchcode is taken from the screen's orderList before the delete; index 0 there
		// matches row 0 on screen.
		int vchcode = screen.orderList.get(0).getVchcode();
		rows.getChildAt(0).performLongClick();
		View popup = screen.popupWindow.getContentView();
		((RadioButton) popup.findViewById(R.id.operateItem_deleteRadio)).setChecked(true);
		popup.findViewById(R.id.bill_operation_menu_delete).performClick();
		// Deletion completes asynchronously, so the test waits for one row before asserting.
		waitUntil(() -> rows.getChildCount() == 1);
		assertEquals("DD-0002", text(rows.getChildAt(0), "Number"));
		assertNull(new DlyNdxOrderDao(app()).getDlyNdxOrder(app(), String.valueOf(vchcode)));
	}
}
