/*
 * Robolectric smoke test that resolves the app's launcher activity from the manifest and builds it
 * through its full start-up. It then prints the application class, the activity name and the
 * visible text of the view tree.
 */
package com.pribelix.qdhd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app under Robolectric the way a launcher does, and prints what the screen shows.
 * Run: mvn -q test -Dtest=StartFromLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class StartFromLauncher {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The intent is limited to the app's own package. The first match is used, and if there is
		// no match get(0) throws.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		String name = found.get(0).activityInfo.name;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		// setup() drives create, start, resume and making the activity visible, so the printed
		// tree is what a launch leaves on screen.
		Activity activity = Robolectric.buildActivity(type, launcher.setClassName(RuntimeEnvironment.getApplication(), name))
				.setup().get();
		System.out.println("application: " + activity.getApplication().getClass().getName());
		System.out.println("activity: " + name);
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// An invisible view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text
					+ (text.length() == 0 && hint != null ? " [" + hint + "]" : ""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
		}
	}
}
