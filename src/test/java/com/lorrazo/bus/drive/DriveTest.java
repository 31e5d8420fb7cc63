/*
 * Runs the drive-route screens under Robolectric against the server that Harness starts. A query
 * screen is filled in and submitted, and its started intent is replayed into the result screen.
 * The tests then read the map's lines and marks, the bus button's hand-off to the plan list, and
 * the toast left when a place cannot be found.
 */
package com.lorrazo.bus.drive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrazo.bus.R;
import com.lorrazo.bus.buschange.BusChangeResultActivity;
import com.lorrazo.maps.objmap.PlainMapView;
import com.lorrazo.test.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DriveTest {
	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	/**
	 * The result screen is built from the very intent that the query screen started, so the places
	 * it carries reach it unchanged.
	 */
	static DriveResultActivity drive(String start, String end) {
		DriveQueryActivity q = Robolectric.buildActivity(DriveQueryActivity.class).setup().get();
		q.startInput.setText(start);
		q.endInput.setText(end);
		q.queryButton.performClick();
		Intent next = shadowOf(q).getNextStartedActivity();
		assertEquals(DriveResultActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(DriveResultActivity.class, next).setup().get();
	}

	@Test
	public void routeIsDrawnBetweenThePlacesAndBusButtonRerunsTheTrip() {
		DriveResultActivity result = drive("富华总站", "张家边");
		PlainMapView map = result.findViewById(R.id.mapView);
		// The route comes from a background load, so the looper is pumped until exactly one line
		// is on the map.
		Harness.waitFor(() -> map.lines.size() == 1);
		assertEquals(113.45, map.lines.get(0).xs[2], 1e-9); // from the place search of 张家边
		assertEquals(2, map.marks.size());
		// A second answer replaces the route.
		result.handler.sendEmptyMessage(2002);
		Harness.idle();
		// There is still only one line after the second message, so each answer clears the
		// previous route before drawing.
		assertEquals(1, map.lines.size());

		result.findViewById(R.id.bus_bt).performClick();
		// The plan screen starts only after background work, so the test waits for its intent
		// before taking it.
		Harness.waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
		Intent plans = shadowOf(result).getNextStartedActivity();
		assertEquals(BusChangeResultActivity.class.getName(), plans.getComponent().getClassName());
		assertEquals("富华总站→张家边", plans.getStringExtra("title"));
	}

	@Test
	public void unknownPlaceGivesTheHandlersToast() {
		DriveResultActivity result = drive("富华总站", "火星基地");
		// A failed search shows up only as this toast, and no line may be drawn.
		Harness.waitFor(() -> "搜索失败，地图服务未返回结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((PlainMapView) result.findViewById(R.id.mapView)).lines.size());
	}
}
