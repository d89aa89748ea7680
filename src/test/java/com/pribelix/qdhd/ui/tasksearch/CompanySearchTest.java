/*
 * Robolectric tests of Activity_SearchCompany against the company server stub, where the screen
 * first lists the three synced customers. search() fills the name field, clears earlier toasts and
 * clicks the search button; results land in screen.adapter and are read through its row views.
 * Clicking a row opens Activity_editCompany, which startedFrom returns so its fields can be
 * checked. The paging test adds customers so the footer's more button has a second page to load.
 */
package com.pribelix.qdhd.ui.tasksearch;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.startedFrom;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.BtypeDao;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.taskinput.Activity_editCompany;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 客户清单: 查找往来单位并打开一个. */
@RunWith(RobolectricTestRunner.class)
public class CompanySearchTest {

	private CompanyServerStub stub;
	private Activity_SearchCompany screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		screen = Robolectric.buildActivity(Activity_SearchCompany.class).setup().get();
		list = (ListView) screen.findViewById(R.id.searchcompany_listview);
		// setUp does not return until the first load has shown all three customers, so every test
		// starts from a filled list.
		waitUntil(() -> screen.adapter.getCount() == 3);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private void search(String name) throws Exception {
		((EditText) screen.findViewById(R.id.searchcompany_name)).setText(name);
		// The toast is cleared before the click so that a later wait only sees a toast from this
		// search.
		ShadowToast.reset();
		screen.findViewById(R.id.searchcompany_search).performClick();
	}

	@Test
	public void findsCustomerByNameAndOpensIt() throws Exception {
		search("万家");
		waitUntil(() -> screen.adapter.getCount() == 1);
		TextView name = (TextView) screen.adapter.getView(0, null, list).findViewById(R.id.row_full_name);
		// A part of the name is enough to match exactly one customer.
		assertEquals("崂山区万家便利店", name.getText().toString());

		list.performItemClick(screen.adapter.getView(0, null, list), 0, 0);
		// The edit screen is filled from the clicked customer, so both name and code must match.
		Activity_editCompany edit = startedFrom(screen);
		assertEquals("崂山区万家便利店",
				((EditText) edit.findViewById(R.id.editText_company_name)).getText().toString());
		assertEquals("K002", ((EditText) edit.findViewById(R.id.editText_add_comp_code)).getText().toString());
	}

	@Test
	public void noMatchSaysThereIsNoData() throws Exception {
		search("不存在的单位");
		// On no match the screen shows a toast and empties the list; the test waits for the toast.
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(0, screen.adapter.getCount());
		assertEquals(screen.getString(R.string.msg_has_no_data_show), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreFetchesTheNextPageUntilAllAreShown() throws Exception {
		// Adds three customers ("00004" to "00006"), making six with the three seeded: the empty
		// search shows five, more adds the sixth.
		for (int i = 4; i <= 6; i++) {
			BtypeEntity shop = new BtypeEntity();
			shop.setBtypeid("0000" + i);
			shop.setParid("00000");
			shop.setBusercode("K00" + i);
			shop.setBfullname("李沧区便利店" + i);
			shop.setHasright(1);
			new BtypeDao(app()).insertBtypeEntity(shop);
		}
		search("");
		waitUntil(() -> screen.adapter.getCount() == 5);
		Button more = (Button) screen.footerView.findViewById(R.id.more_button);
		more.performClick();
		waitUntil(() -> screen.adapter.getCount() == 6);
		// After six rows the footer is still attached; the next click finds nothing further and
		// removes it.
		assertEquals(1, list.getFooterViewsCount());
		more.performClick();
		assertEquals(0, list.getFooterViewsCount());
	}
}
