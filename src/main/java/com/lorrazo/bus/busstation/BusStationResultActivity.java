/*
 * Lists, for every stop with the given name, the lines that stop there, from one 710002 request
 * sent in onCreate. onDataLoaded flattens the stations' LINES into rows. Taps on rows open that
 * line's result, and the bell works from the first station of the same answer.
 */
package com.lorrazo.bus.busstation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.bus.R;
import com.lorrazo.bus.busline.BusLineResultActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The lines that stop at the stops of a name (extras QueryStationName, QueryOptions; "[NOHIST]"
 * keeps the name out of the history); a tapped line opens its result, the bell adds a bell or
 * alert for the first stop found.
 */
public class BusStationResultActivity extends Activity implements CtDataLoader.OnCtDataEvent,
		AdapterView.OnItemClickListener, View.OnClickListener {
	String stationName, options;
	/**
	 * One row per line per station, in answer order, so a list position indexes it directly.
	 */
	final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	/**
	 * Null until the answer arrives, so the bell does nothing before then.
	 */
	List<Map> stations;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bus_station_result);
		Bundle extras = getIntent().getExtras();
		stationName = extras.getString("QueryStationName");
		((TextView) findViewById(R.id.middle_title)).setText(stationName);
		findViewById(R.id.left_layout).setOnClickListener(this);
		View bell = findViewById(R.id.right_layout);
		// Only an explicit "0" hides the bell; any other value, or none, keeps it.
		if ("0".equals(UserApp.getInstance().getConfigValue("APP_SETTINGS.ENABLE_BUS_BELL")))
			bell.setVisibility(View.GONE);
		bell.setOnClickListener(this);
		options = TypeUtil.toStr(extras.getString("QueryOptions"));
		CvDataLoader loader = new CvDataLoader();
		loader.init(this, 710002);
		loader.extraParams = "&addparam=P_CITYCODE:" + UserApp.getInstance().getCityCode()
				+ "&addparam=P_STATION:" + UrlEncoder.encode(stationName);
		loader.setCtDataEvt(this);
		loader.loadData(0);
	}

	@Override
	public void onDataLoaded(CtDataLoader loader) {
		// Each line map gets DESC added in place, so rows share their maps with stations. With two
		// stations of 2 and 3 lines there are 5 rows, and position 3 is the second station's
		// second line.
		stations = (List<Map>) loader.getCurrentDataMap().get("STATIONS");
		for (Map station : stations) {
			for (Map<String, Object> line : (List<Map<String, Object>>) station.get("LINES")) {
				line.put("DESC", station.get("NAME") + "  开往 " + line.get("TOWARD"));
				rows.add(line);
			}
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new SimpleAdapter(this, rows, R.layout.act_bus_station_result_item,
				new String[] { "LINENAME", "DESC" }, new int[] { R.id.linename, R.id.linedesc }));
		list.setOnItemClickListener(this);
		// Empty options, as QueryCallback sends, add the name to the station history.
		if (!options.contains("[NOHIST]"))
			StationDataProvider.create().add(stationName);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map row = rows.get(position);
		Bundle extras = new Bundle();
		extras.putString("QueryBusName", (String) row.get("LINENAME"));
		extras.putString("QueryCityName", UserApp.getInstance().getCityName());
		// The line's DIR is passed as is; BusLineResultActivity turns anything but "1" into "0".
		extras.putString("QueryBusDir", (String) row.get("DIR"));
		extras.putString("QueryOptions", "");
		UserApp.openActivity(this, BusLineResultActivity.class, false, extras);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_layout) {
			finish();
		} else if (stations != null) {
			// The bell and alert detail screens read these extras; "from" marks a stop given here.
			Map row = stations.get(0);
			// The name is URL-encoded, while X and Y are appended as they came.
			AppUrlManager.gotoURL(this, null, "app://busbell/?action=add&bell_id=0&from=busstation&bell_station_name="
					+ UrlEncoder.encode((String) row.get("NAME")) + "&bell_station_x=" + row.get("X") + "&bell_station_y=" + row.get("Y"));
		}
	}

	@Override
	public void onDataError(String error) {
		UserApp.showToast(this, error);
	}
}
