/*
 * Robolectric tests of the main screen. setUp prepares the harness, loads the bell store and sets
 * user id u1001 before building the activity, because the message-count key checked later includes
 * the user id. mainScreenJob walks through the tabs, the rotating ad and its click report to the
 * stub server, the message badge, and the exit dialog with active bells. The second test covers
 * the exit dialog's other branches: no bells, hiding to the background, and the arrive-alert
 * setting.
 */
package com.lorrazo.autotraffic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorrazo.autotraffic_zs.R;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.busbell.BellStore;
import com.lorrazo.test.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainIndexActivityTest {
	private MainIndexActivity activity;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		BellStore.load();
		UserApp.getInstance().setConfigValue("APP_INFO.USER_ID", "u1001");
		// setup() runs create, start and resume, so the screen is fully built before each test.
		activity = Robolectric.buildActivity(MainIndexActivity.class).setup().get();
	}

	private static Map<String, Object> alert(String enabled) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("enabled", enabled);
		return m;
	}

	/**
	 * Tabs and links are found by their URL tag, so the tests use the same URLs the screen routes
	 * on.
	 */
	private void tap(String tag) {
		activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	private AlertDialog pressBack() {
		// Both DOWN and UP are sent because an UP alone asks nothing, as the second test checks.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The dialog comes from Robolectric's record of the last one shown.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		Harness.idle();
	}

	private String started() {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private static boolean appClosed() {
		// A closed app is detected by a log line with tag UserApp that starts with "app close".
		return ShadowLog.getLogsForTag("UserApp").stream().anyMatch(l -> l.msg.startsWith("app close"));
	}

	@Test
	public void mainScreenJob() {
		View body1 = activity.findViewById(R.id.layout_body1), body3 = activity.findViewById(R.id.layout_body3);
		assertEquals(View.VISIBLE, body1.getVisibility());
		tap("tab://main/?type=busline");
		assertEquals(View.GONE, body1.getVisibility());
		assertEquals(View.VISIBLE, body3.getVisibility());
		View panel = ((ViewGroup) body3).getChildAt(0);
		assertTrue(panel.findViewById(R.id.start_input) != null);
		// The bus line panel opened by the tab hides its own header, switch and history.
		for (int id : new int[] { R.id.headerLayout, R.id.bus_query_switch, R.id.historyLayout })
			assertEquals(View.GONE, panel.findViewById(id).getVisibility());
		// Closing a tab leaves the keyboard hidden once the opening's focus has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		tap("tab://main/?type=busline");
		assertEquals(View.GONE, body3.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
		tap("tab://main/?type=rtbus");
		// getNextStartedActivity consumes the recorded intent, so each check sees only the launch
		// caused by the tap just before it.
		assertEquals("com.lorrazo.bus.busline.RtBusLineQueryActivity", started());
		tap("app://busbell/");
		assertEquals("com.lorrazo.bus.busbell.BellMainActivity", started());

		TextView adName = activity.findViewById(R.id.ad_name);
		Harness.waitFor(() -> adName.getText().length() > 0);
		String first = adName.getText().toString();
		// The assert requires the ad name to change within three seconds of main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNotEquals(first, adName.getText().toString());
		// Counting the clicks before the tap makes this tap's report the one at index clicks.
		int clicks = StubServer.adClicks().size();
		activity.findViewById(R.id.layout_ad_imagebar).performClick();
		Harness.waitFor(() -> StubServer.adClicks().size() > clicks);
		assertEquals(adName.getText().toString(), StubServer.adClicks().get(clicks).get("P_ADV_NAME"));
		// started() here reads the activity the ad click opened, and the reported URL must contain
		// its class name.
		assertTrue(StubServer.adClicks().get(clicks).get("P_ADV_URL").contains(started()));

		// Waits until the unread count of 3 is stored under this user's key before the menu key
		// shows the footer.
		Harness.waitFor(() -> "3".equals(UserApp.getInstance().getConfigValue("APP_INFO.NEW_MSG_COUNT.u1001")));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// messageBadge is a private field, so it is read by reflection.
		TextView badge = ReflectionHelpers.getField(activity, "messageBadge");
		assertTrue(activity.findViewById(R.id.main_footer).isShown());
		assertTrue(badge.isShown());
		assertEquals("3", badge.getText().toString());

		List<Map<String, Object>> bells = BellStore.loadBells();
		// The test relies on loadBells returning the same list the exit dialog counts, so two
		// enabled bells show up as 2.
		bells.add(alert("1"));
		bells.add(alert("1"));
		AlertDialog dialog = pressBack();
		// Back also hides the footer that the menu key showed.
		assertFalse(activity.findViewById(R.id.main_footer).isShown());
		assertTrue(message(dialog).contains("2个公交闹铃"));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// Confirming with active bells turns them all off and closes the whole app, not only this
		// screen.
		assertEquals(0, BellStore.getActiveBellCount());
		assertTrue(activity.isFinishing());
		assertTrue(appClosed());
	}

	@Test
	public void exitDialogFollowsBellSettingAndHideKeepsBellsRunning() {
		// With no active bells, back only asks for confirmation.
		assertEquals("确定要退出吗？", message(pressBack()));

		BellStore.loadBells().add(alert("1"));
		// The neutral button moves the task to the background without finishing it, and the bell
		// stays active.
		press(pressBack(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(activity.isFinishing());
		assertEquals(1, BellStore.getActiveBellCount());
		// An UP with no DOWN before it asks nothing.
		ShadowAlertDialog.reset();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// Setting 2 makes the dialog count arrive alerts from the other BellStore, where only
		// enabled ones count: "1" counts and "0" does not.
		UserApp.getInstance().setConfigValue("APP_SETTINGS.ENABLE_BUS_BELL", "2");
		List<Map<String, Object>> alerts = com.lorrazo.bus.arrive_alert.BellStore.loadBells(activity);
		alerts.add(alert("1"));
		alerts.add(alert("0"));
		AlertDialog dialog = pressBack();
		assertTrue(message(dialog).contains("1个公交到站提醒"));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// Confirming switches the enabled alert off.
		assertEquals("0", alerts.get(0).get("enabled"));
		// The bells stay on under the alert setting, so the app is not closed.
		assertEquals(1, BellStore.getActiveBellCount());
		assertTrue(activity.isFinishing());
		assertFalse(appClosed());
	}
}
