package com.pribelix.qdhd.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Helpers shared by the screen tests: the stand-in company server in-process, the settings that
 * point the app at it, and waiting for the screens' background tasks.
 */
public final class UiTestSupport {

	private UiTestSupport() {
	}

	/** Starts the stand-in server on a free port and points the app's settings at it. */
	public static CompanyServerStub startServer(MyApplication app) throws Exception {
		CompanyServerStub stub = new CompanyServerStub();
		int port = stub.start(0);
		app.getStaticGlobalInfoInstance().setWsAddress("127.0.0.1:" + port);
		app.getStaticGlobalInfoInstance().setServiceDir("qdhd");
		app.getStaticGlobalInfoInstance().setWsAddressRoot("http://127.0.0.1:" + port + "/qdhd");
		return stub;
	}

	public static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper and lets background tasks work until the condition holds (at most 20 s). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/**
	 * Robolectric's host on SDK 35 launches an ActivityGroup's child activities with no system context, which
	 * the SDK-sandbox activity check reads; with that flag off (as on a phone without the SDK sandbox) the
	 * children start.
	 */
	public static void allowActivityGroups() throws Exception {
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) field.get(null));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		field.set(null, flags);
	}

	/** The activity that the given one started last, created and resumed as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startedFrom(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		allowActivityGroups();
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
