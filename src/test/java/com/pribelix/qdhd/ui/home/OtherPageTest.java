/*
 * Opens the about and feedback screens from tiles on the home group's third page and checks what
 * each does. openTile builds the home group, switches to the other tab so the LocalActivityManager
 * creates the embedded activity, and taps a tile. It then returns the activity launched from that
 * embedded activity, typed as whatever the caller assigns. The feedback test also starts a new
 * ConversationActivity to show that the saved entry is read back.
 */
package com.pribelix.qdhd.ui.home;

import static com.pribelix.qdhd.ui.UiTestSupport.allowActivityGroups;
import static com.pribelix.qdhd.ui.UiTestSupport.startedFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.ui.feedback.ConversationActivity;
import com.pribelix.qdhd.ui.settings.ActivityAbout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The other page's about and feedback screens, opened from their tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherPageTest {

	/** Taps the other page's tile at the given position and returns the screen it opened. */
	private <T extends Activity> T openTile(int position) throws Exception {
		allowActivityGroups();
		MainActivityGroup main = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		// Clicking the tab is what creates the embedded "Activity_taskother" activity that the
		// next line looks up.
		main.findViewById(R.id.tab_other_btn).performClick();
		Activity other = main.getLocalActivityManager().getActivity("Activity_taskother");
		// Child 2 of the flipper is the other page.
		GridView grid = (GridView) ((ViewFlipper) main.findViewById(R.id.main_viewFlipper)).getChildAt(2)
				.findViewById(R.id.fun_taskother_grid);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position,
				grid.getAdapter().getItemId(position));
		// The tile starts its screen from the embedded activity rather than from the group, so the
		// started activity is resolved from there.
		return startedFrom(other);
	}

	@Test
	public void aboutChecksForAnUpdate() throws Exception {
		// Tile 3 opens the about screen, and tile 2 the feedback screen.
		ActivityAbout about = openTile(3);
		about.findViewById(R.id.about_check_update).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		// The update check's dialog must already be closed once the result toast is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void feedbackIsSavedAndListedAgainLater() throws Exception {
		ConversationActivity feedback = openTile(2);
		feedback.findViewById(R.id.fb_send).performClick();
		// An empty reply is refused with a toast.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.fb_reply_content)).setText("希望能按客户查看历史价格");
		feedback.findViewById(R.id.fb_send).performClick();
		assertEquals("反馈已保存", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) feedback.findViewById(R.id.fb_reply_content)).getText().toString());

		// A new instance lists the stored feedback, and a count of one shows that the empty send
		// stored nothing.
		ConversationActivity later = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		ListView list = (ListView) later.findViewById(R.id.fb_conversation_list);
		assertEquals(1, list.getAdapter().getCount());
		String line = (String) list.getAdapter().getItem(0);
		// Each listed line ends in two spaces followed by the text; the part before them is not
		// checked.
		assertTrue(line, line.endsWith("  希望能按客户查看历史价格"));
	}
}
