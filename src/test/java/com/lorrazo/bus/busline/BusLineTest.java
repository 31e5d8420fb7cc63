/*
 * Robolectric tests of the bus line screens against StubServer: typed line query, the result list
 * and its direction switch, history with the "[NOHIST]" option, messages for unknown and empty
 * input, and the real-time grid. Helpers build the query and result screens and the intent a
 * result screen reads. row() waits until the asynchronously loaded list has items before it binds
 * one. tearDown sets the stub clock back to 0, so a time set by one test does not reach the next.
 */
package com.lorrazo.bus.busline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorrazo.bus.R;
import com.lorrazo.test.Harness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BusLineTest {
	@Before
	public void setUp() throws Exception {
		Harness.setUp();
	}

	@After
	public void tearDown() {
		StubServer.setNow(0);
	}

	static Activity result(Intent in) {
		return Robolectric.buildActivity(BusLineResultActivity.class, in).setup().get();
	}

	static Intent line(String name, String options) {
		// Direction "0" is fixed; options such as "[NOHIST]" are passed through, and null is
		// allowed.
		return new Intent().putExtra("QueryBusName", name).putExtra("QueryBusDir", "0").putExtra("QueryOptions", options);
	}

	static BusLineQueryActivity query() {
		return Robolectric.buildActivity(BusLineQueryActivity.class).setup().get();
	}

	static Intent startedFrom(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	/** A text of a row of a line result, once it has rows. */
	static String row(Activity result, int pos, int id) {
		AdapterView<?> list = result.findViewById(R.id.list);
		Harness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View v = list.getAdapter().getView(pos, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void typedLineShowsItsStopsAndTheOtherDirectionAndGoesIntoTheHistoryUnlessNoHist() {
		BusLineQueryActivity query = query();
		((TextView) query.findViewById(R.id.start_input)).setText("1");
		query.findViewById(R.id.query_ok).performClick();
		Intent next = startedFrom(query);
		assertEquals(BusLineResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("QueryBusName"));

		Activity result = result(next);
		assertEquals("1. 富华总站", row(result, 0, R.id.textViewStationName));
		AdapterView<?> list = result.findViewById(R.id.list);
		assertEquals(7, list.getAdapter().getCount());
		result.findViewById(R.id.switch_up_down).performClick();
		Harness.waitFor(() -> "1. 博爱医院".equals(row(result, 0, R.id.textViewStationName)));

		row(result(line("3", "[NOHIST]")), 0, R.id.textViewStationName);
		query = query();
		AdapterView<?> history = query.findViewById(R.id.history);
		assertEquals(1, history.getAdapter().getCount());
		history.performItemClick(null, 0, 0);
		assertEquals("1", startedFrom(query).getStringExtra("QueryBusName"));
	}

	@Test
	public void unknownLineAndEmptyInputAreToldAndOpenNothing() {
		// Line "99" is unknown; its message is shown after the query finishes, hence the wait.
		result(line("99", null));
		Harness.waitFor(() -> "没有找到该线路".equals(ShadowToast.getTextOfLatestToast()));

		BusLineQueryActivity query = query();
		// With empty input, the message is shown right away and nothing is started.
		query.findViewById(R.id.query_ok).performClick();
		assertEquals("请输入线路名称！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(query).getNextStartedActivity());
	}

	@Test
	public void realTimeGridOpensTheTappedLineWithItsBuses() {
		// 06:36: the 06:30 buses of line 1 are at the third stop.
		StubServer.setNow(LocalDate.now().atTime(6, 36).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		RtBusLineQueryActivity rt = Robolectric.buildActivity(RtBusLineQueryActivity.class).setup().get();
		AdapterView<?> grid = rt.findViewById(R.id.ct_field_linelist);
		Harness.waitFor(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount()); // K1 has no real-time service
		rt.findViewById(R.id.middle_title).performClick(); // no city switch here: the grid is loaded once
		assertNull(startedFrom(rt));
		grid.performItemClick(null, 0, 0);
		Intent next = startedFrom(rt);
		assertEquals("1", next.getStringExtra("QueryBusName"));

		Activity result = result(next);
		// Row 2 is the third stop, where the 06:30 buses stand, and it shows "车辆到站"; the stop
		// before it shows no time.
		assertEquals("", row(result, 1, R.id.inStationTime));
		assertEquals("车辆到站", row(result, 2, R.id.inStationTime));
	}
}
