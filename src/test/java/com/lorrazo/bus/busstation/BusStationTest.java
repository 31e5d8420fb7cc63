/*
 * Robolectric tests of the bus stop screens: a stop query lists the lines through it and opens the
 * tapped one, an unknown stop is reported, a point from the map is turned into its nearest stop,
 * and the bell button starts a new bell for the stop. queryFor fills the stop field and presses
 * query. Because the search finishes later, waitStarted polls for the next activity and result()
 * waits until the list has an adapter.
 */
package com.lorrazo.bus.busstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;
import com.lorrazo.bus.busline.BusLineResultActivity;
import com.lorrazo.test.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusStationTest {
	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	static BusStationQueryActivity queryScreen() {
		return Robolectric.buildActivity(BusStationQueryActivity.class).setup().get();
	}

	static BusStationQueryActivity queryFor(String stop) {
		BusStationQueryActivity query = queryScreen();
		query.startInput.setText(stop);
		query.queryButton.performClick();
		return query;
	}

	static Intent waitStarted(Activity act) {
		// Peeking leaves the queue untouched until an intent exists; only then is it taken.
		Harness.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	static Activity result(Intent in) {
		Activity result = Robolectric.buildActivity(BusStationResultActivity.class, in).setup().get();
		Harness.waitFor(() -> result.<AdapterView<?>>findViewById(R.id.list).getAdapter() != null);
		return result;
	}

	static String rowText(AdapterView<?> list, int pos) {
		View v = list.getAdapter().getView(pos, null, list);
		return ((TextView) v.findViewById(R.id.linename)).getText().toString();
	}

	@Test
	public void sharedStopListsBothLinesAndOpensTheTappedOne() {
		Activity result = result(waitStarted(queryFor("中山公园")));
		AdapterView<?> list = result.findViewById(R.id.list);
		assertEquals(4, list.getAdapter().getCount()); // lines 1 and 2, both ways
		assertEquals("1", rowText(list, 0));
		assertEquals("2", rowText(list, 3));
		list.performItemClick(null, 3, 3);
		Intent line = shadowOf(result).getNextStartedActivity();
		assertEquals(BusLineResultActivity.class.getName(), line.getComponent().getClassName());
		assertEquals("2", line.getStringExtra("QueryBusName"));
		assertEquals("1", line.getStringExtra("QueryBusDir"));

		// The stop is now in the history of the query screen.
		AdapterView<?> history = queryScreen().findViewById(R.id.history);
		assertEquals("中山公园", history.getAdapter().getItem(0));
	}

	@Test
	public void unknownStopIsToldAndOpensNothing() {
		BusStationQueryActivity query = queryFor("没有这站");
		Harness.waitFor(() -> "查询不到相关站点".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(query).getNextStartedActivity());
	}

	@Test
	public void pointPickedOnTheMapQueriesTheNearestStop() {
		BusStationQueryActivity query = queryScreen();
		query.findViewById(R.id.bus_celection).performClick();
		Intent pick = shadowOf(query).getNextStartedActivity();
		// The map screen is not run: its answer, coordinates and an empty param, is handed back
		// directly. The point lies 0.0001° from 中山公园, which becomes the stop that is queried.
		Intent answer = new Intent().putExtra("x", 113.3807).putExtra("y", 22.5227).putExtra("param", "");
		shadowOf(query).receiveResult(pick, Activity.RESULT_OK, answer);
		Intent next = waitStarted(query);
		assertEquals("中山公园", query.startInput.getText().toString());
		assertEquals("中山公园", next.getStringExtra("QueryStationName"));
	}

	@Test
	public void bellOfTheResultAddsABellForTheStop() {
		// The bell button is used only once this config value is "1".
		UserApp.getInstance().setConfigValue("APP_SETTINGS.ENABLE_BUS_BELL", "1");
		Activity result = result(new Intent().putExtra("QueryStationName", "竹苑").putExtra("QueryOptions", "[NOHIST]"));
		result.findViewById(R.id.right_layout).performClick();
		Intent add = shadowOf(result).getNextStartedActivity();
		// The class is named by string; bell_id "0" with the stop's name and x as a string is the
		// same add request BellTest uses.
		assertEquals("com.lorrazo.bus.busbell.BellDetailActivity", add.getComponent().getClassName());
		assertEquals("0", add.getStringExtra("bell_id"));
		assertEquals("竹苑", add.getStringExtra("bell_station_name"));
		assertEquals("113.3740", add.getStringExtra("bell_station_x"));
		// "[NOHIST]" kept 竹苑 out of the history, so it is empty.
		assertEquals(0, queryScreen().<AdapterView<?>>findViewById(R.id.history).getAdapter().getCount());
	}
}
