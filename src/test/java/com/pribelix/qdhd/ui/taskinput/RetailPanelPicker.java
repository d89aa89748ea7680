/*
 * Helpers that work the app's search panel as a user would and read the SQLite database
 * afterwards. choose and enter both start with touch on a field, which opens the panel as a popup
 * window, then keyIn types on the panel's keyboard. choose goes on to tapResult. pickGoods taps
 * several results in a goods panel that is already open, then presses its confirm button. Every
 * step reads the most recent popup, so each helper acts on the panel opened last; rows runs plain
 * SQL through the app's database factory for the tests' assertions.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.allowActivityGroups;
import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;

import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.QueryResult;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.taskprogress.Activity_TaskProgress;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

/**
 * Test support for the document screens: works the app's search panel (the keyboard
 * popup and the result grid that SearchPanel shows when a header field or a goods button is
 * touched) the way a user does, and reads what was saved in SQLite.
 */
final class RetailPanelPicker {

	private RetailPanelPicker() {
	}

	/** A finger lifted on the view: MyEditText fields open their search panel on ACTION_UP. */
	static void touch(View view) throws Exception {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_UP is sent, at position 0,0, with no ACTION_DOWN before it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		waitUntil(() -> true);
	}

	static PopupWindow popup() {
		// Always the latest popup, so a helper run after a new panel opens never reaches an older
		// one.
		return shadowOf(app()).getLatestPopupWindow();
	}

	/** Types the text on the panel's own keyboard and presses its search key (code 7). */
	static void keyIn(String text) throws Exception {
		KeyboardView keyboard = (KeyboardView) popup().getContentView().findViewById(R.id.keyboard_view);
		// getOnKeyboardActionListener is protected on KeyboardView, hence the reflective call with
		// setAccessible to reach the listener the panel set.
		Method getter = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		getter.setAccessible(true);
		KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) getter.invoke(keyboard);
		for (char c : text.toCharArray()) {
			// Each character is sent as its own code with no key code array.
			keys.onKey(c, null);
		}
		keys.onKey(7, null);
		waitUntil(() -> true);
	}

	/** Taps the result whose row shows the given text. */
	static void tapResult(String text) throws Exception {
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.result_grid);
		// Waits for at least one result before scanning the grid.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter. The first row whose text contains the
			// given text is clicked, so a name contained in an earlier entry's text picks that
			// earlier entry.
			View row = grid.getAdapter().getView(i, null, grid);
			if (shows(row, text)) {
				grid.performItemClick(row, i, grid.getAdapter().getItemId(i));
				waitUntil(() -> true);
				return;
			}
		}
		throw new AssertionError("no result shows " + text);
	}

	/** Picks an entry for a header field: touch, search all, tap the entry. */
	static void choose(View field, String text) throws Exception {
		touch(field);
		keyIn("");
		tapResult(text);
	}

	/** Enters a number into a field that opens the number keyboard. */
	static void enter(View field, String number) throws Exception {
		touch(field);
		keyIn(number);
	}

	/** In the goods panel already open: tap each of the goods, then 确定. */
	static void pickGoods(String... names) throws Exception {
		for (String name : names) {
			tapResult(name);
		}
		popup().getContentView().findViewById(R.id.confirm_search_product).performClick();
		waitUntil(() -> true);
	}

	private static boolean shows(View view, String text) {
		// Substring match, checked depth-first through nested view groups.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/** Rows of a query on the app's SQLite database. */
	static String[][] rows(String sql, String... args) {
		QueryResult result = app().getDbFactory().getDbcommon().querySql(sql, args);
		// A missing result or missing data becomes an empty array, which the tests count as
		// nothing stored.
		return result == null || result.getData() == null ? new String[0][] : result.getData();
	}
}
