/*
 * Robolectric tests for MainActivityGroup. Each test builds the activity, taps tiles on the pages
 * of its ViewFlipper or clicks menu items, then drives the resulting dialogs. They check dialog
 * and toast texts, the next started activity and whether the screen is finishing. Only the test
 * that needs a signed-in, synced user starts the server stub, and tearDown stops it.
 */
package com.pribelix.qdhd.ui.home;

import static com.pribelix.qdhd.ui.UiTestSupport.allowActivityGroups;
import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.login.LoginActivity;
import com.pribelix.qdhd.ui.taskprogress.Activity_TaskProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The home pages: the dialogs while no base data was synced, the tiles of the basic edition, log
 * off and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGroupTest {

	private CompanyServerStub stub;

	@After
	public void tearDown() {
		// Most tests never start a stub, so it can still be null here.
		if (stub != null) stub.stop();
	}

	private MainActivityGroup home() throws Exception {
		// Every test builds the home screen through this helper, so this setup always comes first.
		allowActivityGroups();
		return Robolectric.buildActivity(MainActivityGroup.class).setup().get();
	}

	private GridView grid(MainActivityGroup main, int page, int gridId) {
		// The page index selects a child of the flipper: below, 0 holds the task-input grid and 1
		// the search grid.
		return (GridView) ((ViewFlipper) main.findViewById(R.id.main_viewFlipper)).getChildAt(page).findViewById(gridId);
	}

	private void tap(GridView grid, int position) {
		// Builds the view for the position and passes the adapter's id, the same arguments a real
		// tap supplies; then advances the main looper 150 ms so work posted with a short delay
		// runs before the asserts.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position,
				grid.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Runs whatever the button click posted, such as dismissing the dialog or starting an
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void beforeTheFirstSyncTheHomeAsksToSyncOrExit() throws Exception {
		MainActivityGroup main = home();
		// Moves the clock 600 ms forward so the sync prompt, which is not shown at once, has
		// appeared before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有同步下载基础数据，暂无法使用，请立即同步数据", shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aTileTappedBeforeTheFirstSyncAsksToSyncAndOpensTheSync() throws Exception {
		MainActivityGroup main = home();
		// Without a sync, even a tile tap only asks to sync; the positive button then opens the
		// progress screen with start_sync set to true.
		tap(grid(main, 0, R.id.fun_taskinput_grid), 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有同步下载基础数据哦，暂无法使用，是否立即同步？", shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_TaskProgress.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("start_sync", false));
	}

	@Test
	public void tilesOfTheAdvancedEditionStayClosed() throws Exception {
		stub = signedInAndSynced();
		MainActivityGroup main = home();
		GridView input = grid(main, 0, R.id.fun_taskinput_grid);
		// Positions 0 and 9 give different messages: the order tile names its function, and the
		// other gives the general one.
		tap(input, 0);
		assertEquals("订单功能只在高级版中提供", ShadowToast.getTextOfLatestToast());
		tap(input, 9);
		assertEquals("此功能只在高级版中提供", ShadowToast.getTextOfLatestToast());
		// Cleared so that the next assertion can only pass if the search tile raised its own
		// toast.
		ShadowToast.reset();
		tap(grid(main, 1, R.id.fun_tasksearch_grid), 0);
		assertEquals("此功能只在高级版中提供", ShadowToast.getTextOfLatestToast());
		// No activity at all was launched by the closed tiles.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void logOffGoesBackToTheLoginScreen() throws Exception {
		MainActivityGroup main = home();
		shadowOf(main).clickMenuItem(R.id.action_logoff);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要注销当前用户吗？", shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void exitAsksFirstThenCloses() throws Exception {
		MainActivityGroup main = home();
		shadowOf(main).clickMenuItem(R.id.action_exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出程序吗？", shadowOf(dialog).getMessage().toString());
		// The neutral button only dismisses the dialog, so exit is asked again and confirmed with
		// the positive button.
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(R.id.action_exit);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
