/*
 * Helpers that act like a user's fingers on the document screens. Each action ends by idling the
 * main looper, so handlers posted by the views run before the test looks again. Popups and dialogs
 * are found by walking the window manager's root views, newest first. keys works the search
 * panel's KeyboardView by calling its listener directly, while tapResult and tapOption click
 * entries in the open grid or option list. row forces the document ListView to lay out so a row
 * view can be read or clicked.
 */
package com.pribelix.qdhd.ui.taskinput;

import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribelix.qdhd.R;

import java.lang.reflect.Method;
import java.util.List;

/**
 * What a user's fingers do on the document screens: touch a field, press the search panel's keys,
 * tap a result in its grid, find a row of the document grid.
 */
public final class SellSteps {

	/**
	 * Static helpers only; no instances.
	 */
	private SellSteps() {
	}

	/** A finger tap (down, up) at the view's right end (where a ComboBox has its arrow), then the main looper runs. */
	public static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		// One pixel in from the right edge. A view that has not been laid out has width 0, and max
		// keeps x at 0 rather than -1.
		float x = Math.max(view.getWidth() - 1, 0);
		// Down and up share one timestamp and sit at y 1, so the view sees an instant tap;
		// dispatching to the view itself bypasses its parents.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1, 0));
		// Runs what the touch posted, such as a popup being shown.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A click on the view, then the main looper runs. */
	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view with this id in the newest window (popup or dialog) that holds one, or null. */
	public static View inWindows(int id) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Later windows are newer, so searching from the end finds the view in the topmost popup
		// or dialog first.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View found = windows.get(i).findViewById(id);
			if (found != null) return found;
		}
		return null;
	}

	/** Presses the open search panel's keys by their labels, one per character, then its 确定/搜索 key. */
	public static void keys(String text) throws Exception {
		KeyboardView keyboardView = (KeyboardView) inWindows(R.id.keyboard_view);
		if (keyboardView == null) throw new AssertionError("no search keyboard open");
		// getOnKeyboardActionListener is not public, so reflection with setAccessible is used to
		// reach it.
		Method method = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		method.setAccessible(true);
		KeyboardView.OnKeyboardActionListener listener = (KeyboardView.OnKeyboardActionListener) method
				.invoke(keyboardView);
		// Keys are sent straight to the listener rather than touched, so key positions on screen
		// do not matter; an empty string sends no characters.
		for (char c : text.toCharArray()) {
			press(keyboardView, listener, String.valueOf(c));
		}
		// Looked up by its first code, 7, rather than by label, and pressed after all the
		// characters.
		Keyboard.Key search = key(keyboardView, 7);
		listener.onKey(search.codes[0], search.codes);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(KeyboardView view, KeyboardView.OnKeyboardActionListener listener, String label) {
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			// Takes the first key whose label equals the character exactly; an unmatched character
			// fails the test instead of being skipped.
			if (key.label != null && label.contentEquals(key.label)) {
				listener.onKey(key.codes[0], key.codes);
				return;
			}
		}
		throw new AssertionError("no key " + label);
	}

	private static Keyboard.Key key(KeyboardView view, int code) {
		for (Keyboard.Key key : view.getKeyboard().getKeys()) {
			// Matches on a key's first code only.
			if (key.codes[0] == code) return key;
		}
		throw new AssertionError("no key with code " + code);
	}

	/** Taps the result at this position in the open search panel's grid. */
	public static void tapResult(int position) {
		AdapterView<?> grid = (AdapterView<?>) inWindows(R.id.result_grid);
		if (grid == null || grid.getAdapter() == null) throw new AssertionError("no search results open");
		// The row view is built fresh with no recycled view, and the position doubles as the item
		// id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the first result whose text holds the given text. */
	public static void tapResult(String text) {
		AdapterView<?> grid = (AdapterView<?>) inWindows(R.id.result_grid);
		if (grid == null || grid.getAdapter() == null) throw new AssertionError("no search results open");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A substring match over every text in the result's view, and the first hit wins, so a
			// short text may pick an earlier, longer name.
			if (text(grid.getAdapter().getView(i, null, grid)).contains(text)) {
				tapResult(i);
				return;
			}
		}
		throw new AssertionError("no result " + text);
	}

	/** Taps the option with this text in the newest open option list (a ComboBox's or MySpinner's popup). */
	public static void tapOption(String text) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View option = withText(windows.get(i), R.id.option_item, text);
			if (option != null) {
				click(option);
				return;
			}
		}
		throw new AssertionError("no option " + text);
	}

	private static View withText(View view, int id, String text) {
		// A depth-first search for a TextView with the option id whose text equals the given one
		// exactly.
		if (view.getId() == id && view instanceof android.widget.TextView
				&& text.contentEquals(((android.widget.TextView) view).getText())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), id, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The goods names of the document grid's lines (BakDlyEntity, BakDlyOrderEntity...). */
	public static String names(android.widget.Adapter adapter) throws Exception {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object line = adapter.getItem(i);
			// Each line's goods name is read through its getPfullname method by reflection, so any
			// line entity with that getter works. Names end with '|', and callers test with
			// contains, which also matches part of a name.
			names.append(line.getClass().getMethod("getPfullname").invoke(line)).append('|');
		}
		return names.toString();
	}

	/** All the text a view and its children show. */
	public static String text(View view) {
		StringBuilder builder = new StringBuilder();
		collect(view, builder);
		return builder.toString();
	}

	private static void collect(View view, StringBuilder builder) {
		if (view instanceof android.widget.TextView) {
			builder.append(((android.widget.TextView) view).getText()).append('|');
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), builder);
		}
	}

	/** The row view of the document grid at this position, as the list shows it (built if not laid out). */
	public static View row(ListView list, int position) {
		// Measures and lays out the list at 1080 wide and up to 20000 tall, so rows become
		// children even if the list was never drawn.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, 20000);
		// Child indexes start at the first visible row, hence the offset.
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		// The fallback row comes from getView with no recycled view, so it is not a child of the
		// list.
		return child != null ? child : list.getAdapter().getView(position, null, list);
	}
}
