/*
 * Robolectric tests for the print settings screen. The copy count, barcode flag, printer type and
 * one extra line are entered, saved, read back through SettingsStore and shown again on a rebuilt
 * screen. Other tests check that copies are capped at three, that an empty copy count blocks
 * saving, and that a long-pressed line is removed after confirming. Each test starts from the
 * screen built in setUp; the first test calls setUp again to reload what was saved.
 */
package com.pribelix.qdhd.ui.settings;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.entity.PrintConfigEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The print settings: copies, barcode flag, printer type and the extra lines a printed document
 * carries, stored through SettingsStore.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintSettingsTest {

	/**
	 * Rebuilt by every setUp call, so a second call gives a screen that can only show values it
	 * loaded from storage.
	 */
	private ActivityPrintSettings screen;
	private ListView lines;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so the list and its adapter
		// exist before any test touches them.
		screen = Robolectric.buildActivity(ActivityPrintSettings.class).setup().get();
		lines = (ListView) screen.findViewById(R.id.ps_settings_list);
	}

	/**
	 * Asks the adapter for a new view with no recycled view, so a row can be read even when the
	 * ListView has not laid it out.
	 */
	private View row(int position) {
		return lines.getAdapter().getView(position, null, lines);
	}

	private EditText copies() {
		return (EditText) screen.findViewById(R.id.ps_copies_input);
	}

	@Test
	public void copiesFlagsAndALineAreStoredAndShownAgain() {
		// The value "2" is read back from storage as the number 2 and from the rebuilt screen as
		// the text "2".
		copies().setText("2");
		((CheckBox) screen.findViewById(R.id.ps_barcodeflag_input)).setChecked(true);
		// Choosing this radio button is what makes the stored printer type 1.
		screen.findViewById(R.id.ps_other_radio).performClick();
		screen.findViewById(R.id.ps_addSettings_button).performClick();
		View line = row(0);
		((EditText) line.findViewById(R.id.nameEdit)).setText("联系电话");
		((EditText) line.findViewById(R.id.valueEdit)).setText("0532-88886666");
		((Spinner) line.findViewById(R.id.typeSpinner)).setSelection(1);
		// Runs queued main-thread work so the edits made on the row view reach the screen's line
		// data before save reads it.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.ps_save_button).performClick();
		assertEquals(screen.getString(R.string.save_su), ShadowToast.getTextOfLatestToast());
		// A successful save shows the save_su toast and closes the screen.
		assertTrue(screen.isFinishing());

		PrintConfigEntity stored = new SettingsStore(app()).selectPrintSettingsEntity();
		assertEquals(2, stored.getPrint_num());
		assertEquals(1, stored.getIsprintbarcode());
		assertEquals(1, stored.getPrinterType());
		assertEquals(1, stored.getVector().size());
		assertEquals("联系电话", stored.getVector().get(0).getSettingName());
		assertEquals("0532-88886666", stored.getVector().get(0).getSettingValue());
		assertEquals(1, stored.getVector().get(0).getSettingType());

		// Builds a fresh activity, so the assertions below pass only if the values were persisted
		// and then loaded again.
		setUp();
		assertEquals("2", copies().getText().toString());
		assertEquals("联系电话", ((EditText) row(0).findViewById(R.id.nameEdit)).getText().toString());
		assertEquals(1, ((Spinner) row(0).findViewById(R.id.typeSpinner)).getSelectedItemPosition());
	}

	@Test
	public void moreThanThreeCopiesAreCutToThree() {
		copies().setText("10");
		// The cap applies while typing: "10" is replaced by "3" at once, before any save, and a
		// toast gives the limit 3.
		assertEquals("3", copies().getText().toString());
		assertEquals(screen.getString(R.string.global_print_copies_bigger, 3), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noCopiesCannotBeSaved() {
		copies().setText("");
		screen.findViewById(R.id.ps_save_button).performClick();
		assertEquals("请输入小票打印张数！", ShadowToast.getTextOfLatestToast());
		// The screen stays open, so nothing was saved.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aLongPressedLineIsDeletedAfterConfirming() {
		screen.findViewById(R.id.ps_addSettings_button).performClick();
		screen.findViewById(R.id.ps_addSettings_button).performClick();
		// Two lines exist before the long press; after confirming, the count must drop from 2 to
		// 1.
		shadowOf(Looper.getMainLooper()).idle();
		// The listener is called directly with position 0, standing in for a long press on the
		// first line.
		lines.getOnItemLongClickListener().onItemLongClick(lines, row(0), 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.delete_confirm), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the deletion run and the adapter refresh before its count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lines.getAdapter().getCount());
		assertFalse(ask.isShowing());
	}
}
