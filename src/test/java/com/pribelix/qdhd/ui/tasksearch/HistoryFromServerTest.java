/*
 * Robolectric tests of Activity_selectHistory, which lists uploaded documents from the company
 * server stub. setUp saves one sale and uploads it with SelectSeed before building the screen, so
 * the server has a document to return. search() clears toasts, clicks the search button and waits
 * until the grid has rows or a toast appears, so it returns on success, on an empty result and on
 * a connection failure alike. Clicking a row opens Activity_sellDetail with the server's copy of
 * the document.
 */
package com.pribelix.qdhd.ui.tasksearch;

import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.startedFrom;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.taskinput.Activity_sellDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * History from the server (Activity_selectHistory): documents uploaded to the stand-in server are
 * listed by type and opened from the server's copy.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryFromServerTest {

	private CompanyServerStub stub;
	private Activity_selectHistory screen;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		SelectSeed.sale("XS-0001", 0);
		// The upload must happen before the screen is built, because the screen only reads from
		// the server.
		SelectSeed.upload();
		screen = Robolectric.buildActivity(Activity_selectHistory.class).setup().get();
		grid = (GridView) screen.findViewById(R.id.taskdoc_history_search_gridview);
	}

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private void search() throws Exception {
		ShadowToast.reset();
		screen.findViewById(R.id.taskdoc_history_search_opt).performClick();
		// Either outcome ends the wait, so each test asserts which one happened.
		waitUntil(() -> grid.getAdapter().getCount() > 0 || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void uploadedSaleIsListedAndOpensFromTheServer() throws Exception {
		search();
		assertEquals(1, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("XS-0001", ((TextView) item.findViewById(R.id.billCode)).getText().toString());
		assertEquals("市南区好又多超市", ((TextView) item.findViewById(R.id.partnerName)).getText().toString());

		// The sale screen gets the server's copy: same number, its one detail line, and the
		// stateForm extra set to 3.
		grid.performItemClick(item, 0, 0);
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Activity_sellDetail sale = startedFrom(screen);
		DlyndxEntity opened = (DlyndxEntity) sale.getIntent().getSerializableExtra("DlyndxEntity");
		assertEquals("XS-0001", opened.getNumber());
		assertEquals(1, opened.getDetails().size());
		assertEquals(3, sale.getIntent().getIntExtra("stateForm", 0));
	}

	@Test
	public void otherDocumentTypeFindsNothing() throws Exception {
		((Spinner) screen.findViewById(R.id.taskdoc_history_search_type)).setSelection(5);
		// Idling the main looper lets the spinner's selection callback run before the search reads
		// the chosen type.
		shadowOf(Looper.getMainLooper()).idle();
		search();
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerShowsTheError() throws Exception {
		stub.stop();
		// The stub is nulled after stopping so tearDown does not stop it a second time.
		stub = null;
		search();
		assertEquals(0, grid.getAdapter().getCount());
		// With the server down, the grid stays empty and the toast begins with "无法连接服务器".
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("无法连接服务器"));
	}
}
