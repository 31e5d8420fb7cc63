/*
 * Robolectric tests drive the bus-bell feature end to end: the bell list and detail screens, the
 * shared BellStore, the alarm service and receiver, and the distance rule. setUp resets the
 * Harness, reloads BellStore and empties its arrivals so each test starts from the persisted
 * bells. The static helpers build bell maps, seed two bells, re-read the store, build list rows
 * through the adapter and answer the latest AlertDialog. Each test then hands the intents that one
 * screen started to Harness.start, so control passes from screen to screen the way it does in the
 * app.
 */
package com.lorrazo.bus.busbell;

import static com.lorrazo.test.Harness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BellTest {
	/**
	 * Robolectric application set in setUp; tests use it to open URLs, read the activities and
	 * services it started, and grant permissions.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		app = RuntimeEnvironment.getApplication();
		// The load runs before the clear, so the arrivals map is empty even after loading; it is
		// static state, and later tests assert its exact contents.
		BellStore.load();
		BellStore.arrivals.clear();
	}

	/**
	 * Every value is a String, as the store holds them; x is longitude and y latitude, as the
	 * location test shows, and all other fields are fixed at line "1", direction "0", 500 m, with
	 * vibrate, ring and enabled set to "1".
	 */
	private static Map<String, Object> bell(String id, String station, String x, String y) {
		Map<String, Object> b = new HashMap<String, Object>();
		for (String[] kv : new String[][] { { "ID", id }, { "line", "1" }, { "bus_dir", "0" }, { "station", station }, { "x", x },
				{ "y", y }, { "alarm_dist", "500" }, { "vibrate", "1" }, { "ring", "1" }, { "enabled", "1" } })
			b.put(kv[0], kv[1]);
		return b;
	}

	private static void seedTwo() {
		// Bell a goes in before b, so right after seeding, index 0 is a and index 1 is b; save()
		// persists the in-memory list that loadBells() returned.
		BellStore.loadBells().addAll(Arrays.asList(bell("a", "中山公园", "113.3806", "22.5226"), bell("b", "孙文西路", "113.3758", "22.5201")));
		BellStore.save();
	}

	private static List<Map<String, Object>> stored() {
		// Reloading first makes assertions check what was persisted, not only the list held in
		// memory.
		BellStore.load();
		return BellStore.loadBells();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static View row(BellMainActivity list, int i) {
		ListView lv = list.findViewById(R.id.list_contents);
		// A new row view is built with no convertView, so clicks on its children act on item i as
		// the adapter binds it now.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static AlertDialog dialog() {
		// Tests compare this reference before and after an action to detect that a new dialog has
		// appeared.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the click posted, so the store is updated before the caller
		// asserts.
		Harness.idle();
	}

	private static void pick(String item) {
		List<CharSequence> items = Arrays.asList(shadowOf(dialog()).getItems());
		// The membership check fails with the full item list, rather than clicking index -1 when
		// the item is missing.
		assertTrue(items + " has " + item, items.contains(item));
		shadowOf(dialog()).clickOnItem(items.indexOf(item));
	}

	@Test
	public void addBellThroughLineChooserDirectionStopAndDistance() {
		// With an empty store, the list opened by the URL shows no_data_layout and hides
		// right_layout.
		AppUrlManager.gotoURL(app, null, "app://busbell/");
		BellMainActivity list = start(BellMainActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_layout).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.right_layout).getVisibility());
		click(list, R.id.add);
		BellDetailActivity detail = start(BellDetailActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("添加闹铃", text(detail.findViewById(R.id.middle_title)));
		click(detail, R.id.line_layout);
		// The line chooser is started for a result, so its intent must be taken from the
		// for-result queue and later handed back with receiveResult.
		Intent chooserIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		BellLineQueryActivity chooser = start(BellLineQueryActivity.class, chooserIntent);
		((EditText) chooser.findViewById(R.id.bus_key)).setText("1");
		click(chooser, R.id.query_ok);
		Harness.waitFor(chooser::isFinishing);
		// The chooser finishes with this result code, and the same code and intent are passed back
		// to the detail screen as its answer.
		assertEquals(555, shadowOf(chooser).getResultCode());
		shadowOf(detail).receiveResult(chooserIntent, 555, shadowOf(chooser).getResultIntent());

		// Once the result arrives, the direction dialog is already showing; picking "下行" both
		// labels the line and stores bus_dir "1".
		pick("下行");
		assertEquals("1(下行)", text(detail.findViewById(R.id.line_tv)));
		// The station dialog may open later than the click, so the wait compares against the
		// direction dialog to know the new one is up.
		AlertDialog directions = dialog();
		click(detail, R.id.station_layout);
		Harness.waitFor(() -> dialog() != directions);
		pick("中山公园");
		click(detail, R.id.space_layout);
		pick("500米");
		click(detail, R.id.save);

		// Saving starts the list again; the stored bell carries the picked direction "1" and the
		// station's coordinates, taken from the seeded stop data rather than typed in.
		list = start(BellMainActivity.class, shadowOf(detail).getNextStartedActivity());
		Map<String, Object> b = stored().get(0);
		assertEquals(Arrays.asList("1", "1", "中山公园", "113.3806", "22.5226", "500", "1"),
				Arrays.asList(b.get("line"), b.get("bus_dir"), b.get("station"), b.get("x"), b.get("y"), b.get("alarm_dist"), b.get("enabled")));
		assertEquals(View.GONE, list.findViewById(R.id.no_data_layout).getVisibility());
		assertEquals("500米", text(row(list, 0).findViewById(R.id.num)));
	}

	@Test
	public void savingMatchesAStoredBellByIdOrByStationThenToggleEditAndDeleteFromTheList() {
		seedTwo();
		// bell_id "0" with a station name that bell b already has: saving updates b instead of
		// adding a third bell, and moves b to index 0.
		Intent add = new Intent(app, BellDetailActivity.class).putExtra("bell_id", "0").putExtra("bell_station_name", "孙文西路");
		BellDetailActivity detail = start(BellDetailActivity.class, add);
		click(detail, R.id.space_layout);
		pick("1200米");
		click(detail, R.id.save);
		List<Map<String, Object>> bells = stored();
		assertEquals(2, bells.size());
		assertEquals(Arrays.asList("b", "1200"), Arrays.asList(bells.get(0).get("ID"), bells.get(0).get("alarm_dist")));

		// Since b now comes first, row 1 is bell a; the close toggle stores its enabled flag as
		// "0".
		BellMainActivity list = Robolectric.buildActivity(BellMainActivity.class).setup().get();
		row(list, 1).findViewById(R.id.clock_close).performClick();
		assertEquals("0", stored().get(1).get("enabled"));
		row(list, 0).findViewById(R.id.clock_item_layout).performClick();
		// A row tap opens the detail screen in edit mode with that bell's ID; editSave finishes
		// it, rewrites only that bell and keeps the order and count.
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals("b", edit.getStringExtra("bell_id"));
		detail = start(BellDetailActivity.class, edit);
		click(detail, R.id.space_layout);
		pick("1000米");
		click(detail, R.id.editSave);
		assertTrue(detail.isFinishing());
		assertEquals("1000", stored().get(0).get("alarm_dist"));
		assertEquals(2, BellStore.loadBells().size());
		// An edit onto another bell's station saves only the edited bell.
		row(list, 1).findViewById(R.id.clock_item_layout).performClick();
		detail = start(BellDetailActivity.class, shadowOf(list).getNextStartedActivity());
		// The station is set directly, skipping the station dialog, to give bell a the station b
		// already uses.
		detail.setStation("孙文西路", "113.3758", "22.5201");
		click(detail, R.id.editSave);
		bells = stored();
		assertEquals(Arrays.asList("b", "a", "孙文西路"), Arrays.asList(bells.get(0).get("ID"), bells.get(1).get("ID"), bells.get(1).get("station")));

		// Delete asks for confirmation first; after OK only bell a remains.
		row(list, 0).findViewById(R.id.img_delitem).performClick();
		ok();
		assertEquals(1, stored().size());
		assertEquals("a", BellStore.loadBells().get(0).get("ID"));
	}

	@Test
	public void fixNearAnEnabledStopRecordsTheArrivalAndConfirmTurnsItOff() {
		seedTwo();
		// Bell b is disabled, so only a can raise an arrival.
		BellStore.loadBells().get(1).put("enabled", "0");
		BellStore.save();
		Robolectric.buildActivity(BellMainActivity.class).setup();
		// Building the list starts the bell service; its start command schedules an alarm, and the
		// PendingIntent's saved intent is what the receiver gets on wake-up.
		Robolectric.buildService(BusBellService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent wake = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		// The fix is 0.0004° east and north of bell a, about 41 m and 44 m, so roughly 60 m away,
		// well inside its 500 m.
		loc.setLongitude(113.3810);
		loc.setLatitude(22.5230);
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		BusBellAlarmTimerReceiver receiver = new BusBellAlarmTimerReceiver();
		receiver.onReceive(app, wake);
		// The receiver sets locationFinished once it has handled the fix; idling then lets the
		// arrival dialog be posted.
		Harness.waitFor(() -> receiver.locationFinished);
		Harness.idle();

		// Arrivals are keyed by bell ID and hold the station name, which is also the dialog's
		// message.
		assertEquals("{a=中山公园}", BellStore.arrivals.toString());
		Harness.waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals("中山公园", shadowOf(dialog()).getMessage().toString());
		// Confirming empties the arrivals and stores bell a as disabled, so it does not ring
		// again.
		ok();
		assertEquals(0, BellStore.arrivalCount());
		assertEquals("0", stored().get(0).get("enabled"));
	}

	@Test
	public void distanceRuleUsesTheBellsMetresAndNeedsCoordinates() {
		Map<String, Object> b = bell("a", "中山公园", "113.3806", "22.5226");
		// 0.0036 degrees of latitude are about 400 m, 0.0054 about 600 m.
		assertTrue(BellLocationListener.isNear(b, 113.3806, 22.5262));
		// 0.0054° of latitude is about 600 m, beyond 500 m; raising alarm_dist to 800 makes the
		// same point near, so the rule reads the bell's own metres.
		assertFalse(BellLocationListener.isNear(b, 113.3806, 22.5280));
		b.put("alarm_dist", "800");
		assertTrue(BellLocationListener.isNear(b, 113.3806, 22.5280));
		// With x gone, even the bell's own position is not near.
		b.remove("x");
		assertFalse(BellLocationListener.isNear(b, 113.3806, 22.5226));
	}
}
