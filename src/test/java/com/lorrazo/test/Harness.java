/*
 * Prepares each Robolectric test: it turns one SDK sandbox flag off, starts a StubServer once and
 * writes its address into the app's server setting. The helpers then open activities from intents
 * and pump the main looper, either once or until a condition holds. Pumping lets results that
 * background loads posted actually run.
 */
package com.lorrazo.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.lorrazo.ba.ct.UserApp;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Host side shared by the tests and the start command: SDK 35 flag, stand-in server, server URL setting. */
public final class Harness {
	private static StubServer server;

	private Harness() {
	}

	/** Call in @Before, after Robolectric has made the Application. */
	public static void setUp() throws Exception {
		// The fake wraps the real flag set so that only this flag is overridden, and the static
		// field swap makes Flags read from the fake.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		// LocalActivityManager.startActivity fails in Robolectric while this flag is on.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// The server lives in a static field and is started only while that field is null. The URL
		// is still written on every call, so each test's app has it.
		if (server == null)
			server = StubServer.start();
		UserApp.getInstance().setConfigValue("APP_CONFIG.SERVER_URL", server.url());
	}

	public static StubServer server() {
		return server;
	}

	/** cls created, started and resumed with intent (null for none). */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** open(cls, intent) of an intent that must name cls. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Fails when the intent names another class, instead of opening the wrong screen.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** Runs the main looper, and the answers of finished background loads, until cond holds (10 s at most). */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000L;
		while (true) {
			// The looper is idled before each check, so a condition that queued work makes true
			// returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			// The deadline is checked after the condition, so a condition met on the last pass
			// still succeeds.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached in 10 s");
			try {
				// The pause gives background threads time to finish and post their answers for the
				// next idle.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets pending main-looper work run. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
