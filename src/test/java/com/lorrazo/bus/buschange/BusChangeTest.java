/*
 * Robolectric tests of the transfer planner: query screen, plan list, plan detail and its map,
 * plus input checks, "我的位置" starting from the GPS fix, swapping ends, picking a point on the map,
 * and the RouteParser string format. The query helper fills both fields and presses query; because
 * the search finishes later, waitStarted polls until the next activity has been started. setFix
 * sets the shadow LocationManager's last GPS fix, which "我的位置" and the map point picker read.
 * marks counts the marks on a screen's PlainMapView.
 */
package com.lorrazo.bus.buschange;

import static com.lorrazo.test.Harness.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.ba.ct.MapUtil;
import com.lorrazo.bus.R;
import com.lorrazo.bus.busline.BusLineResultActivity;
import com.lorrazo.maps.objmap.MapPointSelectActivity;
import com.lorrazo.maps.objmap.PlainMapView;
import com.lorrazo.test.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BusChangeTest {
	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	static Intent started(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	static Intent waitStarted(Activity act) {
		// Peeking leaves the queue untouched until an intent exists; only then is it taken.
		Harness.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		return started(act);
	}

	static int marks(Activity a) {
		return ((PlainMapView) a.findViewById(R.id.mapView)).marks.size();
	}

	static BusChangeQueryActivity query(String start, String end) {
		BusChangeQueryActivity q = open(BusChangeQueryActivity.class, null);
		q.startInput.setText(start);
		q.endInput.setText(end);
		q.queryButton.performClick();
		return q;
	}

	static void setFix(double x, double y) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(x);
		l.setLatitude(y);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	@Test
	public void plansNeedingAChangeAreListedAndOpenTheirSteps() {
		Intent list = waitStarted(query("竹苑", "银通街"));
		assertEquals(BusChangeResultActivity.class.getName(), list.getComponent().getClassName());
		Activity result = open(BusChangeResultActivity.class, list);
		AdapterView<?> plans = result.findViewById(R.id.list);
		assertTrue(plans.getAdapter().getCount() > 0);
		View row = plans.getAdapter().getView(0, null, plans);
		assertEquals("方案1", ((TextView) row.findViewById(R.id.project_num)).getText().toString());
		// A plan row joins its rides with " → ", so a plan that needs a change shows at least one
		// arrow.
		assertTrue(((TextView) row.findViewById(R.id.plan)).getText().toString().contains(" → "));

		plans.performItemClick(null, 0, 0);
		BusChangeDetailActivity detail = open(BusChangeDetailActivity.class, started(result));
		LinearLayout steps = detail.findViewById(R.id.middle);
		assertTrue(steps.getChildCount() >= 2);
		assertTrue(((TextView) detail.findViewById(R.id.time)).getText().toString().matches("耗时:约\\d+分钟"));

		// The first ride's line link opens that line.
		TextView ride = (TextView) ((ViewGroup) ((ViewGroup) steps.getChildAt(0)).getChildAt(1)).getChildAt(0);
		((Spanned) ride.getText()).getSpans(0, ride.length(), ClickableSpan.class)[0].onClick(ride);
		assertEquals(BusLineResultActivity.class.getName(), started(detail).getComponent().getClassName());

		detail.findViewById(R.id.footer_one).performClick();
		Intent share = started(detail);
		// Sharing wraps the plan text in a chooser intent; the text starts with "start→end；" and a
		// line break.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("竹苑→银通街；\n"));

		// The map: the walk to the first stop, then all stops by the filter.
		detail.findViewById(R.id.right_layout).performClick();
		Intent mapIntent = started(detail);
		BusChangeMapActivity map = open(BusChangeMapActivity.class, mapIntent);
		// The map opened from the detail screen shows two marks.
		assertEquals(2, marks(map));
		map.findViewById(R.id.right_layout).performClick();
		// Filter item 2 starts the map again with mode 2, which marks every passed stop plus two
		// more, so the expected count comes from parsing the same plan string.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent all = started(map);
		assertEquals(2, all.getIntExtra("mode", 0));
		ExchangePlan.RouteParser parser = new ExchangePlan.RouteParser();
		// The plan string sits under "exchgPlan" in the map intent's "bus_exchang_plan" extra.
		parser.parse((String) MapUtil.fromString(mapIntent.getStringExtra("bus_exchang_plan")).get("exchgPlan"));
		assertEquals(parser.getPassDepots().size() + 2, marks(open(BusChangeMapActivity.class, all)));
	}

	@Test
	public void emptyEndIsAskedFor() {
		// An end of a single space counts as empty, so the input is trimmed; even after idling,
		// nothing is started.
		BusChangeQueryActivity q = query("竹苑", " ");
		assertEquals("请输入目的地！", ShadowToast.getTextOfLatestToast());
		Harness.idle();
		assertNull(started(q));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void myLocationStartsAtTheFixAndIsKeptInHistory() {
		setFix(113.3741, 22.5341);
		Intent list = waitStarted(query("我的位置", "银通街"));
		List<Map<String, Object>> plans = (List<Map<String, Object>>) MapUtil.fromString(list.getStringExtra("plans")).get("PLANS");
		// "我的位置" resolves to the stop nearest the fix, 竹苑; the plan keeps the fix's longitude as
		// the string "113.3741".
		assertEquals("竹苑", plans.get(0).get("start"));
		assertEquals("113.3741", plans.get(0).get("fx"));
		AdapterView<?> history = open(BusChangeQueryActivity.class, null).findViewById(R.id.history);
		// History stores the resolved stop name, not "我的位置".
		assertEquals("竹苑 → 银通街", history.getAdapter().getItem(0));
	}

	@Test
	public void swapAndAPointPickedOnTheMap() {
		setFix(113.3806, 22.5226);
		BusChangeQueryActivity q = open(BusChangeQueryActivity.class, null);
		q.endInput.setText("银通街");
		// The untouched start field holds "我的位置", which the swap moves to the end.
		q.findViewById(R.id.switch_pic).performClick();
		assertEquals("银通街", q.startInput.getText().toString());
		assertEquals("我的位置", q.endInput.getText().toString());

		q.findViewById(R.id.showdialogTwo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Dialog item 0 starts the point picker for a result; its one mark is placed before
		// anything is touched.
		Intent pick = shadowOf(q).getNextStartedActivityForResult().intent;
		MapPointSelectActivity select = open(MapPointSelectActivity.class, pick);
		assertEquals(1, marks(select));
		PlainMapView map = select.findViewById(R.id.mapView);
		float px = map.toPixelX(113.3806), py = map.toPixelY(22.5226);
		// A down and up at the pixel of 中山公园's coordinates picks that point and finishes the
		// picker.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
		assertTrue(select.isFinishing());
		shadowOf(q).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		// The query screen fills in the picked stop's name after the result comes back and keeps
		// its coordinates in the tag as "x,y".
		Harness.waitFor(() -> "中山公园".equals(q.endInput.getText().toString()));
		String[] xy = ((String) q.endInput.getTag()).split(",");
		assertEquals(113.3806, Double.parseDouble(xy[0]), 1e-6);
		assertEquals(22.5226, Double.parseDouble(xy[1]), 1e-6);
	}

	@Test
	public void parserReadsStepsDepotsAndEndWalk() {
		ExchangePlan.RouteParser p = new ExchangePlan.RouteParser();
		// Steps are separated by ';' and '@' comes before the final walk distance; in the second
		// step the third comma field is the line name, and the last field lists depots as name~x~y
		// joined by '#'. Two steps of two depots give four, and depot 3 (东区) has y "8".
		p.parse("120,0,2,竹苑,中山公园,1,竹苑~1~2#中山公园~3~4;0,1,1号线,兴中广场,东区,1,兴中广场~5~6#东区~7~8@85");
		assertEquals(2, p.steps.size());
		assertEquals("1号线", p.steps.get(1).getLineName());
		assertEquals("85", p.endWalkDistance);
		assertEquals(4, p.getPassDepots().size());
		assertEquals("8", p.getPassDepots().get(3).get("passDepotY"));
	}
}
