package com.lorrazo.bus.busbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
	private Application app;

	@Before
	public void setUp() throws Exception {
		Harness.setUp();
		app = RuntimeEnvironment.getApplication();
		BellStore.load();
		BellStore.arrivals.clear();
	}

	private static Map<String, Object> bell(String id, String station, String x, String y) {
		Map<String, Object> b = new HashMap<String, Object>();
		for (String[] kv : new String[][] { { "ID", id }, { "line", "1" }, { "bus_dir", "0" }, { "station", station }, { "x", x },
				{ "y", y }, { "alarm_dist", "500" }, { "vibrate", "1" }, { "ring", "1" }, { "enabled", "1" } })
			b.put(kv[0], kv[1]);
		return b;
	}

	private void seed(Map<String, Object>... bells) {
		BellStore.loadBells().addAll(Arrays.asList(bells));
		BellStore.save();
	}

	private BellMainActivity openList() {
		return Robolectric.buildActivity(BellMainActivity.class).setup().get();
	}

	private static View row(BellMainActivity list, int i) {
		ListView lv = list.findViewById(R.id.list_contents);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void pick(String item) {
		List<CharSequence> items = Arrays.asList(shadowOf(dialog()).getItems());
		assertTrue(items + " has " + item, items.contains(item));
		shadowOf(dialog()).clickOnItem(items.indexOf(item));
	}

	@Test
	public void busbellUrlsOpenTheEmptyListAndTheAddScreen() {
		AppUrlManager.gotoURL(app, null, "app://busbell/");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(BellMainActivity.class.getName(), intent.getComponent().getClassName());
		BellMainActivity list = Robolectric.buildActivity(BellMainActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_layout).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.right_layout).getVisibility());

		AppUrlManager.gotoURL(app, null, "app://busbell/?action=add&bell_id=0");
		intent = shadowOf(app).getNextStartedActivity();
		assertEquals(BellDetailActivity.class.getName(), intent.getComponent().getClassName());
		BellDetailActivity detail = Robolectric.buildActivity(BellDetailActivity.class, intent).setup().get();
		assertEquals("添加闹铃", ((TextView) detail.findViewById(R.id.middle_title)).getText().toString());
	}

	@Test
	public void addBellThroughLineChooserDirectionStopAndDistance() {
		BellMainActivity list = openList();
		list.findViewById(R.id.add).performClick();
		BellDetailActivity detail = Robolectric.buildActivity(BellDetailActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		detail.findViewById(R.id.line_layout).performClick();
		Intent chooserIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		BellLineQueryActivity chooser = Robolectric.buildActivity(BellLineQueryActivity.class, chooserIntent).setup().get();
		((EditText) chooser.findViewById(R.id.bus_key)).setText("1");
		chooser.findViewById(R.id.query_ok).performClick();
		Harness.waitFor(chooser::isFinishing);
		assertEquals(555, shadowOf(chooser).getResultCode());
		shadowOf(detail).receiveResult(chooserIntent, 555, shadowOf(chooser).getResultIntent());

		pick("下行");
		assertEquals("1(下行)", ((TextView) detail.findViewById(R.id.line_tv)).getText().toString());
		AlertDialog directions = dialog();
		detail.findViewById(R.id.station_layout).performClick();
		Harness.waitFor(() -> dialog() != directions);
		pick("中山公园");
		detail.findViewById(R.id.space_layout).performClick();
		pick("500米");
		detail.findViewById(R.id.save).performClick();

		assertEquals(BellMainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		BellStore.load();
		Map<String, Object> b = BellStore.loadBells().get(0);
		assertEquals(Arrays.asList("1", "1", "中山公园", "113.3806", "22.5226", "500", "1"),
				Arrays.asList(b.get("line"), b.get("bus_dir"), b.get("station"), b.get("x"), b.get("y"), b.get("alarm_dist"), b.get("enabled")));
		list = openList();
		assertEquals(View.GONE, list.findViewById(R.id.no_data_layout).getVisibility());
		assertEquals("500米", ((TextView) row(list, 0).findViewById(R.id.num)).getText().toString());
	}

	@Test
	public void toggleEditAndDeleteFromTheList() {
		seed(bell("a", "中山公园", "113.3806", "22.5226"), bell("b", "孙文西路", "113.3758", "22.5201"));
		BellMainActivity list = openList();
		row(list, 1).findViewById(R.id.clock_close).performClick();
		BellStore.load();
		assertEquals("0", BellStore.loadBells().get(1).get("enabled"));

		row(list, 0).findViewById(R.id.clock_item_layout).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals("a", edit.getStringExtra("bell_id"));
		BellDetailActivity detail = Robolectric.buildActivity(BellDetailActivity.class, edit).setup().get();
		detail.findViewById(R.id.space_layout).performClick();
		pick("1000米");
		detail.findViewById(R.id.editSave).performClick();
		assertTrue(detail.isFinishing());
		BellStore.load();
		assertEquals("1000", BellStore.loadBells().get(0).get("alarm_dist"));
		assertEquals(2, BellStore.loadBells().size());

		row(list, 0).findViewById(R.id.img_delitem).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.idle();
		BellStore.load();
		assertEquals(1, BellStore.loadBells().size());
		assertEquals("b", BellStore.loadBells().get(0).get("ID"));
	}

	/** Starts the service as the list does, fixes the device at (x, y) and runs one alarm wake. */
	private BellMainActivity wakeAt(double x, double y) {
		BellMainActivity list = openList();
		Robolectric.buildService(BusBellService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent wake = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLongitude(x);
		loc.setLatitude(y);
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		BusBellAlarmTimerReceiver receiver = new BusBellAlarmTimerReceiver();
		receiver.onReceive(app, wake);
		Harness.waitFor(() -> receiver.locationFinished);
		Harness.idle();
		return list;
	}

	@Test
	public void fixNearAnEnabledStopRecordsTheArrivalAndConfirmTurnsItOff() {
		seed(bell("a", "中山公园", "113.3806", "22.5226"), bell("b", "孙文西路", "113.3758", "22.5201"));
		BellStore.loadBells().get(1).put("enabled", "0");
		BellStore.save();
		wakeAt(113.3810, 22.5230);
		assertEquals("{a=中山公园}", BellStore.arrivals.toString());
		Harness.waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals("中山公园", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.idle();
		assertEquals(0, BellStore.arrivalCount());
		BellStore.load();
		assertEquals("0", BellStore.loadBells().get(0).get("enabled"));
	}

	@Test
	public void farFixRecordsNothing() {
		seed(bell("a", "中山公园", "113.3806", "22.5226"));
		wakeAt(113.45, 22.543);
		assertEquals(0, BellStore.arrivalCount());
		assertEquals(null, dialog());
	}

	@Test
	public void distanceRuleUsesTheBellsMetresAndNeedsCoordinates() {
		Map<String, Object> b = bell("a", "中山公园", "113.3806", "22.5226");
		// 0.0036 degrees of latitude are about 400 m, 0.0054 about 600 m.
		assertTrue(BellLocationListener.isNear(b, 113.3806, 22.5262));
		assertFalse(BellLocationListener.isNear(b, 113.3806, 22.5280));
		b.put("alarm_dist", "800");
		assertTrue(BellLocationListener.isNear(b, 113.3806, 22.5280));
		b.remove("x");
		assertFalse(BellLocationListener.isNear(b, 113.3806, 22.5226));
	}

	@Test
	public void savingMatchesAStoredBellByIdOrByStation() {
		seed(bell("a", "中山公园", "113.3806", "22.5226"), bell("b", "孙文西路", "113.3758", "22.5201"));
		Intent add = new Intent(app, BellDetailActivity.class).putExtra("bell_id", "0").putExtra("bell_station_name", "孙文西路");
		BellDetailActivity detail = Robolectric.buildActivity(BellDetailActivity.class, add).setup().get();
		detail.findViewById(R.id.space_layout).performClick();
		pick("1200米");
		detail.findViewById(R.id.save).performClick();
		BellStore.load();
		List<Map<String, Object>> bells = BellStore.loadBells();
		assertEquals(2, bells.size());
		assertEquals(Arrays.asList("b", "1200"), Arrays.asList(bells.get(0).get("ID"), bells.get(0).get("alarm_dist")));
	}
}
