/*
 * Checks the screen that picks which goods fields a document line shows. Each checkbox maps to one
 * slot of the int array kept by SettingsStore, with 1 for shown and 0 for hidden. Saving writes
 * the array and finishes the screen, and a new screen reads the array back into its boxes. Box
 * numbers and array slots are not aligned: box 7 is slot 6, box 10 slot 8, box 14 slot 12 and box
 * 1 slot 0.
 */
package com.pribelix.qdhd.ui.settings;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Which goods fields a document's lines show.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailConfigTest {

	private static CheckBox box(Activity_goodsDetailConfig screen, int id) {
		return (CheckBox) screen.findViewById(id);
	}

	@Test
	public void chosenFieldsAreStoredAndShownAgain() {
		Activity_goodsDetailConfig screen = Robolectric.buildActivity(Activity_goodsDetailConfig.class).setup().get();
		// The boxes start from the stored config, so the test changes only these three and leaves
		// the rest as they are.
		box(screen, R.id.cb7).setChecked(false);    // 备注
		box(screen, R.id.cb10).setChecked(false);   // 折后单价
		box(screen, R.id.cb14).setChecked(true);    // 条码
		screen.findViewById(R.id.save).performClick();
		assertEquals("配置保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		int[] stored = new SettingsStore(app()).selectGoodsDetailConfig().getConfig();
		assertEquals(0, stored[6]);    // remark
		assertEquals(0, stored[8]);    // discountprice
		assertEquals(1, stored[12]);   // barcode
		// A field left untouched keeps its stored value, here the code, which stays shown.
		assertEquals(1, stored[0]);    // number

		Activity_goodsDetailConfig again = Robolectric.buildActivity(Activity_goodsDetailConfig.class).setup().get();
		assertFalse(box(again, R.id.cb7).isChecked());
		assertFalse(box(again, R.id.cb10).isChecked());
		assertTrue(box(again, R.id.cb14).isChecked());
		assertTrue(box(again, R.id.cb1).isChecked());
	}

	@Test
	public void serialAndProductionDateCannotBeChangedInTheStandardEdition() {
		Activity_goodsDetailConfig screen = Robolectric.buildActivity(Activity_goodsDetailConfig.class).setup().get();
		// Boxes 9 and 17 are disabled in this edition whatever their checked state.
		assertFalse(box(screen, R.id.cb9).isEnabled());
		assertFalse(box(screen, R.id.cb17).isEnabled());
	}

	@Test
	public void withoutCodeOrNameNothingIsSaved() {
		Activity_goodsDetailConfig screen = Robolectric.buildActivity(Activity_goodsDetailConfig.class).setup().get();
		// Unchecking both code and name is refused, so at least one of them must stay shown.
		box(screen, R.id.cb1).setChecked(false);
		box(screen, R.id.cb2).setChecked(false);
		screen.findViewById(R.id.save).performClick();
		assertEquals("至少要选择一项显示内容", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// The stored code slot is still 1, which shows that nothing was written.
		assertEquals(1, new SettingsStore(app()).selectGoodsDetailConfig().getConfig()[0]);
	}
}
