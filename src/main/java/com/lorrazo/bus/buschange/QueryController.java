/*
 * Drives the transfer query of a BusChangeQueryActivity. query copies the inputs into the shared
 * QueryState, records "start → end" in the module's history and hands the state to
 * PlanRequestHelper. refresh redraws the title and history list, and queryWithMyLocation locates
 * the device and then queries. activity and state must be set before any call; both methods cast
 * activity to BusChangeQueryActivity.
 */
package com.lorrazo.bus.buschange;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;
import com.lorrazo.bus.busstation.StationDataProvider;
import com.lorrazo.maps.nmap.MapLocator;
import com.lorrazo.maps.objmap.GeoHelper;

/**
 * Runs the transfer query of a query screen and keeps each module's query history.
 */
public class QueryController {
	/**
	 * Both joins history rows and splits them back, so changing it breaks rereading rows saved
	 * with the old value.
	 */
	static final String HISTORY_SEP = " → ";
	public Activity activity;
	public QueryState state;
	public final PlanRequestHelper helper = new PlanRequestHelper();
	public String moduleName = "BUSCHANGE";
	private MapLocator locator;
	/**
	 * Null until the first refresh, so the first refresh always resets the title.
	 */
	private String shownCity;

	/**
	 * Shows the city in the title (a new city also resets the start to "我的位置") and the
	 * module's query history; a history row reruns its query.
	 */
	public void refresh(String moduleName) {
		this.moduleName = moduleName;
		final BusChangeQueryActivity queryActivity = (BusChangeQueryActivity) activity;
		String city = UserApp.getInstance().getCityName();
		// The title is reset only on a city change, not on every resume.
		if (!city.equals(shownCity)) {
			shownCity = city;
			queryActivity.resetTitle();
		}
		ListView list = (ListView) activity.findViewById(R.id.history);
		// History is read fresh on each refresh, keyed by the module name just stored.
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, history().getHistory()));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A limit of 2 keeps an end name that itself holds the separator whole. A row
				// without the separator gives an empty end.
				String[] startEnd = ((String) parent.getItemAtPosition(position)).split(HISTORY_SEP, 2);
				queryActivity.startInput.setText(startEnd[0]);
				queryActivity.endInput.setText(startEnd.length > 1 ? startEnd[1] : "");
				BusChangeQueryActivity.startQuery(queryActivity, view);
			}
		});
	}

	public void query(String cityName, String start, String end) {
		BusChangeQueryActivity queryActivity = (BusChangeQueryActivity) activity;
		// The inputs' tags carry any known "x,y", and null when the name was typed.
		query(cityName, start, end, tag(queryActivity.startInput), tag(queryActivity.endInput));
	}

	public void query(String cityName, String start, String end, String startXY, String endXY) {
		state.city = cityName;
		state.start = start;
		state.end = end;
		state.startXY = startXY;
		state.endXY = endXY;
		// The row is stored before the request is sent, so failed queries are recorded too.
		history().add(start + HISTORY_SEP + end);
		send();
	}

	protected void send() {
		helper.request(state);
	}

	/** which 1: the start is the current location, 2: the end is; its name is the nearest stop's. */
	public void queryWithMyLocation(final int which) {
		final BusChangeQueryActivity queryActivity = (BusChangeQueryActivity) activity;
		final String city = UserApp.getInstance().getCityName();
		UserApp.showToast(activity, "正在定位...");
		// A locator left from an earlier tap is stopped so that two cannot both answer.
		if (locator != null)
			locator.stop();
		locator = new MapLocator(UserApp.getInstance(), new MapLocator.OnLocationListener() {
			public void onLocationChanged(double x, double y) {
				// Stops after the first fix, so one tap gives at most one query.
				locator.stop();
				GeoHelper.resolveAddress(activity, x, y, new GeoHelper.OnAddressListener() {
					public void onAddress(String name, double x, double y) {
						// The resolved point's coordinates go to the server with the stop name,
						// while the other end keeps its own tag.
						String xy = x + "," + y;
						if (which == 1)
							query(city, name, queryActivity.endInput.getText().toString(), xy, tag(queryActivity.endInput));
						else
							query(city, queryActivity.startInput.getText().toString(), name, tag(queryActivity.startInput), xy);
					}
				});
			}
		});
		locator.start();
	}

	static String tag(EditText input) {
		Object t = input.getTag();
		// A non-String or absent tag gives null, and coordParams then sends that end by name only.
		return t instanceof String ? (String) t : null;
	}

	private StationDataProvider history() {
		// A new provider is made per call, keyed by moduleName. The history therefore follows
		// whatever module refresh last set, and it is BUSCHANGE until then.
		return new StationDataProvider("APP_INFO.HISTORY." + moduleName);
	}
}
