/*
 * onCreate reads the plan maps from the intent. It turns each plan's exchgPlan text into one
 * summary row through describe and binds the rows to the list. Rows are built one per plan in plan
 * order, so a tapped row's position indexes plans directly. The chosen plan is sent on as MapUtil
 * text under bus_exchang_plan, the same key the detail screen uses to open the map.
 */
package com.lorrazo.bus.buschange;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorrazo.ba.ct.MapUtil;
import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The transfer plans found (extra "plans": the server's answer as MapUtil text); a plan opens
 * BusChangeDetailActivity.
 */
public class BusChangeResultActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Kept for onItemClick, which looks plans up by row position.
	 */
	List<Map<String, Object>> plans;

	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bus_change_result);
		((TextView) findViewById(R.id.middle_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		plans = (List<Map<String, Object>>) MapUtil.fromString(getIntent().getStringExtra("plans")).get("PLANS");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// One row per plan, in the same order, so row i always describes plan i.
		for (int i = 0; i < plans.size(); i++)
			rows.add(describe(i, TypeUtil.toStr(plans.get(i).get("exchgPlan"))));
		ListView list = (ListView) findViewById(R.id.list);
		// The row keys num, plan and count fill the item's three text views, in that order.
		list.setAdapter(new SimpleAdapter(this, rows, R.layout.act_bus_change_result_item, new String[] { "num", "plan", "count" },
				new int[] { R.id.project_num, R.id.plan, R.id.station_count }));
		list.setOnItemClickListener(this);
	}

	/** The row of plan i: its rides in order, the stops passed and the walk. */
	static Map<String, String> describe(int i, String exchgPlan) {
		ExchangePlan.RouteParser parser = new ExchangePlan.RouteParser();
		parser.parse(exchgPlan);
		StringBuilder lines = new StringBuilder();
		// The walk total starts with the final walk and adds every step's walkDistance. For
		// example, "100,1,A,s1,s2,3;50,1,B,s2,s3,4@200" gives plan "A → B", stops 3+4=7 and walk
		// 200+100+50=350.
		int stops = 0, walk = TypeUtil.Convert.toInt(parser.endWalkDistance);
		for (ExchangePlan.RouteStep step : parser.steps) {
			// The arrow goes only between names, so a single ride shows its name alone.
			lines.append(lines.length() > 0 ? " → " : "").append(step.getLineName());
			stops += TypeUtil.Convert.toInt(step.stationCount);
			walk += TypeUtil.Convert.toInt(step.walkDistance);
		}
		Map<String, String> row = new HashMap<String, String>();
		// Numbered from 1 for display, while position stays 0-based.
		row.put("num", "方案" + (i + 1));
		row.put("plan", lines.toString());
		row.put("count", "途经" + stops + "站，步行" + walk + "米");
		return row;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle extras = new Bundle();
		extras.putString("bus_exchang_plan", MapUtil.toString(plans.get(position)));
		UserApp.openActivity(this, BusChangeDetailActivity.class, false, extras);
	}
}
