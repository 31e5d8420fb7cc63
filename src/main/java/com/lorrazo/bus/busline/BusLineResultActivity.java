/*
 * Shows one line's stops in one direction and lets the user switch direction. A single
 * CvDataLoader on cvId 710001 is reused. queryLine rewrites its parameters for the current busDir
 * and reloads, and onDataLoaded rebuilds the whole list from each answer. It also adds the line to
 * the history unless told not to.
 */
package com.lorrazo.bus.busline;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.bus.R;
import com.lorrazo.bus.busstation.StationDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stops of one line in one direction (extras QueryBusName, QueryBusDir, QueryOptions; a
 * QueryOptions holding "[NOHIST]" keeps the line out of the history). Where the line has
 * real-time service (Props[16] above 0) the stops with a bus now are marked.
 */
public class BusLineResultActivity extends Activity implements CtDataLoader.OnCtDataEvent, View.OnClickListener {
	public static final String HISTORY_KEY = "APP_INFO.HISTORY.BUSLINE";
	/**
	 * busDir is only ever "0" or "1".
	 */
	String busName, busDir, options;
	CvDataLoader dataLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bus_line_result);
		Bundle extras = getIntent().getExtras();
		busName = extras.getString("QueryBusName");
		// Any value other than "1", including none, becomes "0".
		busDir = "1".equals(extras.getString("QueryBusDir")) ? "1" : "0";
		options = TypeUtil.toStr(extras.getString("QueryOptions"));
		((TextView) findViewById(R.id.middle_title)).setText(busName);
		findViewById(R.id.left_layout).setOnClickListener(this);
		findViewById(R.id.switch_up_down).setOnClickListener(this);
		dataLoader = new CvDataLoader();
		// The loader is set up once here; each later request only replaces extraParams.
		dataLoader.init(this, 710001);
		dataLoader.setCtDataEvt(this);
		queryLine();
	}

	/** The back area, and the button for the other direction. */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_layout) {
			finish();
			return;
		}
		// The direction toggles between "0" and "1", and the same line is reloaded in the other
		// direction.
		busDir = "0".equals(busDir) ? "1" : "0";
		queryLine();
	}

	final void queryLine() {
		// Replaced, not appended, so the old direction never lingers in the request.
		dataLoader.extraParams = "dataType=json&type=1&city=" + UserApp.getInstance().getCityCode()
				+ "&bus=" + UrlEncoder.encode(busName) + "&dir=" + busDir;
		dataLoader.loadData(0);
	}

	@Override
	public void onDataLoaded(CtDataLoader loader) {
		Map<String, Object> map = loader.getCurrentDataMap();
		List props = (List) map.get("Props");
		List stations = (List) map.get("Stations");
		Set<Integer> busStops = new HashSet<Integer>();
		// Props must have at least 17 entries for index 16 to exist. Bus positions are used only
		// when that entry is above 0 and BusPositions is present.
		if (props.size() >= 17 && TypeUtil.Convert.toInt(props.get(16)) > 0 && map.get("BusPositions") != null) {
			for (Object pos : (List) map.get("BusPositions"))
				busStops.add(TypeUtil.Convert.toInt(((Map) pos).get("STNO")));
		}
		((TextView) findViewById(R.id.line_dir)).setText(props.get(7) + " → " + props.get(8) + "\n首班 "
				+ props.get(3) + "  末班 " + props.get(4));
		// Stations come as triples of one-value maps: name, x, y.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Stops advance in steps of three, and i + 2 < size drops a trailing incomplete triple.
		// For example, 9 entries give rows 1 to 3, and row 2 comes from i = 3 and checks whether
		// busStops contains 1.
		for (int i = 0; i + 2 < stations.size(); i += 3) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("NAME", (i / 3 + 1) + ". " + ((Map) stations.get(i)).get("name"));
			row.put("BUS", busStops.contains(i / 3) ? "车辆到站" : "");
			rows.add(row);
		}
		((ListView) findViewById(R.id.list)).setAdapter(new SimpleAdapter(this, rows, R.layout.busstatitem,
				new String[] { "NAME", "BUS" }, new int[] { R.id.textViewStationName, R.id.inStationTime }));
		// Runs after every successful load, including direction switches, so the same line may be
		// added again.
		if (!options.contains("[NOHIST]"))
			new StationDataProvider(HISTORY_KEY).add(busName);
	}

	@Override
	public void onDataError(String error) {
		UserApp.showToast(this, error);
	}
}
