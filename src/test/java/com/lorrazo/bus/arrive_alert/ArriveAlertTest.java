package com.lorrazo.bus.arrive_alert;

import static com.lorrazo.test.Harness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.bus.R;
import com.lorrazo.bus.common.helpers.BellLineQueryActivity;
import com.lorrazo.test.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArriveAlertTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		app = RuntimeEnvironment.getApplication();
		UserApp.getInstance().setConfigValue("APP_SETTINGS.ENABLE_BUS_BELL", "2");
		ArriveAlertManager.setNow(0);
		StubServer.setNow(0);
	}

	/** Line 1, stop 5, 2 stops ahead, weekdays 07:00-09:00. */
	private Map<String, Object> store(String id) {
		Map<String, Object> a = new HashMap<>();
		// Alternating keys and values; cycle 1 makes the alert repeat, and saving lets screens
		// that reload from storage see it.
		String[] kv = { "ID", id, "city", "0760", "line", "1", "bus_dir", "0", "towhere", "1(上行到博爱医院)", "station", "东区政府",
				"stno", "5", "alarm_dist", "2", "max_alert_no", "5", "alarm_time", "07:00-09:00", "alert_day", "0,1,2,3,4",
				"vibrate", "1", "ring", "1", "enabled", "1", "cycle", "1" };
		for (int i = 0; i < kv.length; i += 2)
			a.put(kv[i], kv[i + 1]);
		BellStore.loadBells(app).add(a);
		BellStore.saveBells(app);
		return a;
	}

	private static long time(int day, int hour, int min) {
		Calendar cal = Calendar.getInstance();
		cal.set(2024, Calendar.JUNE, day, hour, min, 0); // 2024-06-03 is a Monday
		return cal.getTimeInMillis();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.idle();
	}

	private static void setTime(Activity a, int id, int hour, int min) {
		click(a, id);
		((TimePickerDialog) dialog()).updateTime(hour, min);
		// The positive button commits the time given to updateTime.
		ok();
	}

	/** Refreshes the list and opens its first row. */
	private static ArriveAlertDetailActivity edit(ActivityController<ArriveAlertMainActivity> list) {
		// Pausing and resuming makes the list reload what the detail screen saved.
		list.pause().resume();
		row(list.get(), R.id.clock_item_layout).performClick();
		return start(ArriveAlertDetailActivity.class, shadowOf(list.get()).getNextStartedActivity());
	}

	private static View row(ArriveAlertMainActivity list, int id) {
		ListView lv = (ListView) list.findViewById(R.id.list_contents);
		// ListView rows exist only after populateItems lays them out.
		shadowOf(lv).populateItems();
		return lv.getChildAt(0).findViewById(id);
	}

	@Test
	public void addsAnAlertThroughLineDirectionStopCountDaysAndTimes() {
		AppUrlManager.gotoURL(app, null, "app://busbell/");
		ArriveAlertMainActivity list = start(ArriveAlertMainActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_layout).getVisibility());
		assertEquals(0, ((ListView) list.findViewById(R.id.list_contents)).getCount());
		click(list, R.id.add_one_alert);
		ArriveAlertDetailActivity detail = start(ArriveAlertDetailActivity.class, shadowOf(list).getNextStartedActivity());
		click(detail, R.id.line_layout);
		Intent toChooser = shadowOf(detail).getNextStartedActivity();
		// The line chooser is opened in mode 2.
		assertEquals("2", toChooser.getStringExtra("mode"));
		BellLineQueryActivity chooser = start(BellLineQueryActivity.class, toChooser);
		EditText key = chooser.findViewById(R.id.bus_key);
		key.setText("K1");
		click(chooser, R.id.query_ok);
		Harness.waitFor(() -> dialog() != null);
		assertEquals("很抱歉，该线路还没开通实时到站和提醒服务", shadowOf(dialog()).getMessage().toString());
		assertFalse(chooser.isFinishing());
		key.setText("1");
		click(chooser, R.id.query_ok);
		Harness.waitFor(chooser::isFinishing);
		// The chooser's result is handed to the detail screen by hand.
		shadowOf(detail).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		shadowOf(dialog()).clickOnItem(0); // 上行到博爱医院
		// Choosing the direction loads its stops, so the test waits for the stop dialog's title.
		Harness.waitFor(() -> "选择公交站点".equals(shadowOf(dialog()).getTitle()));
		shadowOf(dialog()).clickOnItem(5); // 东区政府
		click(detail, R.id.space_layout);
		shadowOf(dialog()).clickOnItem(1); // 提前2站
		click(detail, R.id.space_layout2_0); // repeat, shows the days
		click(detail, R.id.space_layout2);
		shadowOf(dialog().getListView()).populateItems(); // checks the stored days
		// Items 5 and 6 are Saturday and Sunday, so clicking them leaves the weekdays 0,1,2,3,4
		// asserted below.
		shadowOf(dialog()).clickOnItem(5);
		shadowOf(dialog()).clickOnItem(6);
		ok();
		// The window runs from 07:00 to 09:00.
		setTime(detail, R.id.space_tv3, 7, 0);
		setTime(detail, R.id.space_tv4, 9, 0);
		click(detail, R.id.save);

		assertTrue(detail.isFinishing());
		Map<String, Object> a = BellStore.loadBells(app).get(0);
		assertEquals(Arrays.asList("1", "0", "东区政府", "5", "2", "0,1,2,3,4", "07:00-09:00"), Arrays.asList(a.get("line"),
				a.get("bus_dir"), a.get("station"), a.get("stno"), a.get("alarm_dist"), a.get("alert_day"), a.get("alarm_time")));
	}

	@Test
	public void editsTogglesAndDeletesFromTheListAndTheDetailScreenAndRefusesAnEndTimeBeforeTheStart() {
		store("a1");
		Map<String, Object> a = store("a2");
		// The second of two alerts at one stop is saved onto itself.
		ArriveAlertDetailActivity detail = Harness.open(ArriveAlertDetailActivity.class, new Intent().putExtra("bell_id", "a2"));
		// Turns ring off, so saving stores "0".
		click(detail, R.id.ring_layout);
		click(detail, R.id.editSave);
		assertEquals("0", a.get("ring"));
		ActivityController<ArriveAlertMainActivity> ctl = Robolectric.buildActivity(ArriveAlertMainActivity.class).setup();
		detail = edit(ctl);
		// A start of 10:00 after the 09:00 end is refused with a toast, and nothing is saved.
		setTime(detail, R.id.space_tv3, 10, 0);
		click(detail, R.id.editSave);
		assertEquals("结束时间不能小于开始时间，请重新选择提醒时间", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		assertEquals("07:00-09:00", BellStore.loadBells(app).get(0).get("alarm_time"));
		// Deleting the first row, a1, leaves only a2.
		click(detail, R.id.del);
		assertTrue(detail.isFinishing());
		assertEquals(Arrays.asList(a), BellStore.loadBells(app));

		detail = edit(ctl);
		click(detail, R.id.vibrator_layout);
		click(detail, R.id.space_layout);
		shadowOf(dialog()).clickOnItem(0); // 提前1站
		click(detail, R.id.editSave);
		assertTrue(detail.isFinishing());
		assertEquals("0", a.get("vibrate"));
		assertEquals("1", a.get("alarm_dist"));
		ctl.pause().resume();
		// The row's close control disables the alert, and the active count drops to 0.
		row(ctl.get(), R.id.clock_close).performClick();
		assertEquals("0", a.get("enabled"));
		assertEquals(0, ArriveAlertManager.getActiveAlertCount());
		row(ctl.get(), R.id.img_delitem).performClick();
		// Deleting from the list asks for confirmation first.
		ok();
		assertTrue(BellStore.loadBells(app).isEmpty());
		assertEquals(View.VISIBLE, ctl.get().findViewById(R.id.no_data_layout).getVisibility());
	}

	@Test
	public void firesWhenABusIsTwoStopsBeforeInsideTheDaysAndWindow() {
		Map<String, Object> a = store("a1");
		// Monday 08:00: line 1's buses stand at stops 0 and 3, two stops before stop 5.
		ArriveAlertManager.setNow(time(3, 8, 0));
		// Both clocks must agree: the manager decides from its clock whether the alert is due, and
		// the stub server places the buses for its own time.
		StubServer.setNow(time(3, 8, 0));
		// Building the list screen is enough to start the check, and the test waits for the alert
		// dialog.
		Robolectric.buildActivity(ArriveAlertMainActivity.class).setup();
		Harness.waitFor(() -> dialog() != null);
		assertEquals("1(上行到博爱医院)即将到达东区政府", shadowOf(dialog()).getMessage().toString());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// A repeated alert stays on but fires once a day.
		assertEquals("1", a.get("enabled"));
		assertFalse(ArriveAlertManager.isDue(a));
	}

	@Test
	public void dueOnlyOnItsDaysInsideItsWindowWhileEnabledAndABusCountsFromAtTheStopToAlarmDistStopsBefore() {
		Map<String, Object> a = store("r1");
		// 07:00 is due, so the window's start is inclusive, while 09:01 is past its end.
		ArriveAlertManager.setNow(time(3, 7, 0));
		assertTrue(ArriveAlertManager.isDue(a));
		ArriveAlertManager.setNow(time(3, 9, 1));
		assertFalse(ArriveAlertManager.isDue(a));
		ArriveAlertManager.setNow(time(8, 8, 0)); // Saturday
		assertFalse(ArriveAlertManager.isDue(a));
		ArriveAlertManager.setNow(time(9, 8, 0)); // Sunday is index 6
		a.put("alert_day", "6");
		assertTrue(ArriveAlertManager.isDue(a));
		a.put("enabled", "0");
		assertFalse(ArriveAlertManager.isDue(a));

		// A bus standing at the stop itself counts as near.
		assertTrue(ArriveAlertManager.busNear(a, Arrays.asList(bus("5"))));
		assertFalse(ArriveAlertManager.busNear(a, Arrays.asList(bus("2"), bus("6")))); // 3 before, 1 past
		// A one-time alert switches off when it fires.
		a.put("enabled", "1");
		// Without cycle the alert is one-time, and fire saves enabled as "0".
		a.remove("cycle");
		ArriveAlertManager.fire(app, a);
		assertEquals("0", BellStore.loadBells(app).get(0).get("enabled"));
	}

	private static Map<String, String> bus(String stop) {
		return Collections.singletonMap("STNO", stop);
	}
}
