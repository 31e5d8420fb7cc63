/*
 * Exercises the metro screens end to end through their real views under Robolectric, against the
 * server that Harness starts. Lists are read through their adapters once background loads have
 * filled them. Clicks on rows and title-bar buttons start the next screen, and that started intent
 * is then opened as the next activity. Further tests check the city choice kept in UserApp, route
 * plans, the share text, a setting that hides a footer button, and the image matrix that the map
 * picture's zoom buttons and touch gestures produce.
 */
package com.lorrazo.bus.metro;

import static com.lorrazo.test.Harness.open;
import static com.lorrazo.test.Harness.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrazo.autotraffic_zs.R;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.buschange.BusChangeResultActivity;
import com.lorrazo.maps.objmap.PlainMapView;
import com.lorrazo.maps.objmap.PoiMapActivity;
import com.lorrazo.test.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** One test a metro screen through the real views, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MetroTest {
	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	/** a's next started activity, which must be cls, shown. */
	static <T extends Activity> T next(Activity a, Class<T> cls) {
		// Takes the started intent off the queue, so a second call sees the next one, and fails
		// unless it names cls.
		return start(cls, shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Waits until the list view exists and has an adapter, because rows arrive from a background
	 * load. Counts and items are then read from the adapter with no layout pass.
	 */
	static ListAdapter rows(Activity a, int listId) {
		Harness.waitFor(() -> a.findViewById(listId) != null && ((ListView) a.findViewById(listId)).getAdapter() != null);
		return ((ListView) a.findViewById(listId)).getAdapter();
	}

	static View row(Activity a, int listId, int i) {
		// Builds row i afresh from the adapter, with no view to recycle and the list as parent, so
		// its children can be looked up and clicked.
		return rows(a, listId).getView(i, null, (ViewGroup) a.findViewById(listId));
	}

	@Test
	public void lineListOpensLineInfoWithStationsMapAndShare() {
		MetroLineQueryActivity q = open(MetroLineQueryActivity.class, null);
		assertEquals(2, rows(q, R.id.ct_field_linelist).getCount());
		row(q, R.id.ct_field_linelist, 1).performClick();
		MetroLineInfoActivity info = next(q, MetroLineInfoActivity.class);
		assertEquals(5, rows(info, R.id.ct_field_stationlist).getCount());
		assertEquals("港口", ((TextView) row(info, R.id.ct_field_stationlist, 0)).getText().toString());

		// On the line info screen the title bar's right button opens the station map.
		info.findViewById(R.id.right_layout).performClick();
		PoiMapActivity poi = next(info, PoiMapActivity.class);
		// The station map: titled by the line, a mark a station, no link line, start and end marked.
		assertEquals("2号线", ((TextView) poi.findViewById(R.id.middle_title)).getText().toString());
		PlainMapView map = poi.findViewById(R.id.mapView);
		assertEquals(5, map.marks.size());
		assertEquals(0, map.lines.size());
		// Marks follow station order: the first gets the start icon and the last the end icon, and
		// mark 1 stands for the stations in between.
		assertEquals(R.drawable.poi_start, map.marks.get(0).icon);
		assertEquals(R.drawable.marker_station_active, map.marks.get(1).icon);
		assertEquals(R.drawable.poi_end, map.marks.get(4).icon);

		info.findViewById(R.id.footer_one).performClick();
		// The share button starts a chooser-style intent, so the text sits in the send intent
		// wrapped as EXTRA_INTENT, not in the started intent itself.
		Intent send = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("2号线 途经: 港口,华柏,兴中广场,大信,紫马岭"));
	}

	@Test
	public void stationListByLetterOpensStationInfo() {
		MetroStationQueryActivity q = open(MetroStationQueryActivity.class, null);
		// Nine stations in one list, ordered by the pinyin letter of each; letterIndexMap gives
		// the first row of each letter.
		assertEquals(9, rows(q, R.id.list_view).getCount());
		// 长江 大信 东区 港口 ...: D heads row 1, row 2 shares it
		assertEquals(Integer.valueOf(1), q.letterIndexMap.get("D"));
		// Row 2 shares row 1's letter, so its letter header is hidden and only the first row of a
		// letter shows one.
		assertEquals(View.GONE, row(q, R.id.list_view, 2).findViewById(R.id.letter).getVisibility());
		// The right button brings up the search field; typing into it filters the rows by name,
		// leaving 兴中广场 alone.
		q.findViewById(R.id.right_layout).performClick();
		((TextView) q.findViewById(R.id.search)).setText("兴中");
		assertEquals(1, rows(q, R.id.list_view).getCount());
		View row = row(q, R.id.list_view, 0);
		assertEquals("兴中广场", ((TextView) row.findViewById(R.id.city_name)).getText().toString());
		// The click goes to the row's relative layout, which carries the listener, not to the row
		// view.
		row.findViewById(R.id.relative).performClick();

		MetroStationInfoActivity info = next(q, MetroStationInfoActivity.class);
		assertEquals(2, rows(info, R.id.ct_field_linelist).getCount());
		// three exits and one bus stop nearby
		assertEquals(4, rows(info, R.id.ct_field_poilist).getCount());
	}

	@Test
	public void metroCityChoiceChangesCityAndLineListFollows() {
		// Built through a controller, unlike the other tests, so the same screen can be paused and
		// resumed after the city changes.
		ActivityController<MetroLineQueryActivity> c = Robolectric.buildActivity(MetroLineQueryActivity.class).setup();
		MetroLineQueryActivity q = c.get();
		assertEquals(2, rows(q, R.id.ct_field_linelist).getCount());
		q.findViewById(R.id.right_layout).performClick();
		MetroSelectActivity sel = next(q, MetroSelectActivity.class);
		row(sel, R.id.list_view, 0).findViewById(R.id.relative).performClick();
		assertEquals("020", UserApp.getInstance().getCityCode());
		assertTrue(sel.isFinishing());

		// The list follows the city only after pause and resume. The title then shows the chosen
		// city, and no lines come back for it.
		c.pause().resume();
		assertEquals(0, rows(q, R.id.ct_field_linelist).getCount());
		assertEquals("广州", ((TextView) q.findViewById(R.id.middle_title)).getText().toString());
	}

	@Test
	public void routeQueryBetweenTwoStationsListsPlans() {
		MetroRouteQueryActivity r = open(MetroRouteQueryActivity.class, null);
		((EditText) r.findViewById(R.id.start_input)).setText("石岐");
		((EditText) r.findViewById(R.id.end_input)).setText("大信");
		r.findViewById(R.id.query_ok).performClick();
		// Plans come from a background query, so the test waits for the plan screen's intent
		// before opening it.
		Harness.waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
		BusChangeResultActivity res = next(r, BusChangeResultActivity.class);
		ListAdapter plans = ((ListView) res.findViewById(R.id.list)).getAdapter();
		assertTrue(plans.getItem(0).toString(), plans.getItem(0).toString().contains("1号线 → 2号线"));
	}

	@Test
	public void mapImageZoomsInToTheLimitAndOut() {
		MetroGraphicViewActivity g = mapImage();
		ImageView img = g.findViewById(R.id.imageview);
		// The zoom buttons are found through the framework's android ids zoomIn and zoomOut, not
		// the app's R.
		View zoomIn = g.findViewById(Resources.getSystem().getIdentifier("zoomIn", "id", "android"));
		View zoomOut = g.findViewById(Resources.getSystem().getIdentifier("zoomOut", "id", "android"));
		// Ten clicks pass the limit: 1.2^6 ≈ 2.99 is still below 3, so a seventh step gives ≈
		// 3.58, and the last three clicks change nothing.
		for (int n = 0; n < 10; n++)
			zoomIn.performClick();
		// 1.2 a step while below 3: seven steps
		assertEquals(Math.pow(1.2, 7), scale(img), 1e-3);
		// From ≈ 3.58, 0.8^9 gives ≈ 0.48, still above 0.4, so a tenth step gives ≈ 0.38 and the
		// other ten clicks do nothing.
		for (int n = 0; n < 20; n++)
			zoomOut.performClick();
		// 0.8 a step while above 0.4: ten steps
		assertEquals(Math.pow(1.2, 7) * Math.pow(0.8, 10), scale(img), 1e-3);
	}

	@Test
	public void mapImageOfAGivenCityIsAskedForThatCity() {
		// The wait is the whole check: it fails after 10 s if no image arrives for city 0760.
		ImageView img = open(MetroGraphicViewActivity.class, new Intent().putExtra("mapType", "0").putExtra("city", "0760")).findViewById(R.id.imageview);
		Harness.waitFor(() -> img.getDrawable() != null);
	}

	/** The city's map image (mapType 0), loaded. */
	static MetroGraphicViewActivity mapImage() {
		// mapType 0 asks for the picture; the wait lasts until the drawable is set, because it is
		// loaded in the background.
		MetroGraphicViewActivity g = open(MetroGraphicViewActivity.class, new Intent().putExtra("mapType", "0"));
		Harness.waitFor(() -> ((ImageView) g.findViewById(R.id.imageview)).getDrawable() != null);
		return g;
	}

	static float scale(ImageView img) {
		float[] v = new float[9];
		// The values are row-major 3×3, so entry 0 is the x scale.
		img.getImageMatrix().getValues(v);
		return v[0];
	}

	@Test
	public void lineInfoFooterHiddenWhenSettingIsOne() {
		// Stored before the screen opens, so the screen already sees the setting when it starts.
		UserApp.getInstance().setConfigValue("APP_CONFIG.BUS_LINE.HIDE_METRO_FAV_BUTTON", "1");
		// extraParams uses the addparam=NAME:VALUE form, which StubServer.params also reads, and
		// asks for 1号线 in direction 0.
		MetroLineInfoActivity info = open(MetroLineInfoActivity.class,
				new Intent().putExtra("extraParams", "&addparam=P_LINE:1号线&addparam=P_DIRECT:0"));
		// Waits for the station list so the footer is checked after the load has finished.
		rows(info, R.id.ct_field_stationlist);
		assertEquals(View.GONE, info.findViewById(R.id.footer_one).getVisibility());
	}

	@Test
	public void dragMovesByTotalOffsetAndPinchScalesBySpacingRatio() {
		ImageView img = mapImage().findViewById(R.id.imageview);
		touch(img, MotionEvent.ACTION_DOWN, 100, 50);
		touch(img, MotionEvent.ACTION_MOVE, 120, 60);
		touch(img, MotionEvent.ACTION_MOVE, 130, 40);
		// A drag leaves the scale at 1 and moves by (130−100, 40−50) = (30, −10) from the down
		// point.
		assertMatrix(img, 1, 30, -10);
		// spacing 100 -> 200 about the midpoint (150,100)
		touch(img, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(img, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		assertMatrix(img, 2, 2 * 30 - 150, 2 * -10 - 100);
	}

	static void assertMatrix(ImageView img, float scale, float dx, float dy) {
		float[] v = new float[9];
		img.getImageMatrix().getValues(v);
		// Compares x scale, x translation and y translation, entries 0, 2 and 5, to within 0.001.
		assertArrayEquals(new float[] { scale, dx, dy }, new float[] { v[0], v[2], v[5] }, 1e-3f);
	}

	static void touch(View v, int action, float... xy) {
		// Each xy pair becomes one pointer, with ids 0, 1, … in order; an odd trailing value is
		// dropped.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int k = 0; k < n; k++) {
			pp[k] = new MotionEvent.PointerProperties();
			pp[k].id = k;
			pc[k] = new MotionEvent.PointerCoords();
			pc[k].x = xy[2 * k];
			pc[k].y = xy[2 * k + 1];
		}
		// Times, meta state, buttons, device, edges, source and flags are all zero and both
		// precisions are 1, so only action and pointers vary.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
