/*
 * Line query screen: a typed line name, or a tapped history row, opens BusLineResultActivity in
 * direction "0". onCreate builds the state and views through two overridable steps, and onResume
 * refills the title and history when the layout has them. queryState.lineList and the history
 * adapter share one list, which LineItemClickListener indexes by position.
 */
package com.lorrazo.bus.busline;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.BusTabs;
import com.lorrazo.bus.R;
import com.lorrazo.bus.busstation.StationDataProvider;
import com.lorrazo.common.ui.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 公交线路查询
public class BusLineQueryActivity extends Activity implements View.OnClickListener {
	/**
	 * Created in createQueryState before initViews, so views set up in initViews can use it.
	 */
	protected BusLineQueryState queryState;
	public EditText startInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses replace the state and the views (with the tabs) through these two methods.
		createQueryState();
		initViews();
		Bundle extras = getIntent().getExtras();
		// With queryPanelOnly, only the input and query button stay visible.
		if (extras != null && extras.getBoolean("queryPanelOnly")) {
			findViewById(R.id.headerLayout).setVisibility(View.GONE);
			findViewById(R.id.bus_query_switch).setVisibility(View.GONE);
			findViewById(R.id.view_horzline1).setVisibility(View.GONE);
			findViewById(R.id.historyLayout).setVisibility(View.GONE);
		}
	}

	protected void createQueryState() {
		queryState = new BusLineQueryState();
	}

	protected void initViews() {
		setContentView(R.layout.act_bus_line_query);
		View back = findViewById(R.id.left_layout);
		// The back area is shown only when this activity has no parent activity, that is, when it
		// is not hosted inside another.
		if (getParent() == null)
			back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		startInput = (EditText) findViewById(R.id.start_input);
		findViewById(R.id.query_ok).setOnClickListener(this);
		// The 1 selects this screen's tab in the shared tab bar.
		BusTabs.setupTabs(this, 1);
	}

	/** The back area and the query button. */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_layout) {
			finish();
			return;
		}
		UiUtil.hideSoftInput(v);
		// Trimmed, so whitespace-only input counts as empty and gets the toast instead of a query.
		String name = startInput.getText().toString().trim();
		if (name.length() == 0)
			UserApp.showToast(this, "请输入线路名称！");
		else
			openLine(name);
	}

	@Override
	protected void onResume() {
		// The app is told of the resume before super.onResume, while onPause tells it after
		// super.onPause.
		UserApp.getInstance().onActivityResumed(this);
		super.onResume();
		// The title (the city, which it switches) and the history are in this screen's own layout only.
		ListView history = (ListView) findViewById(R.id.history);
		// Layouts without a history list, such as a subclass's, skip this block and keep their own
		// lineList.
		if (history != null) {
			((TextView) findViewById(R.id.middle_title)).setText(UserApp.getInstance().getCityName());
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			// Each history name becomes a one-key row, so rows and the real-time lines have the
			// same shape.
			for (String name : new StationDataProvider(BusLineResultActivity.HISTORY_KEY).getHistory()) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("LINENAME", name);
				rows.add(row);
			}
			// The list the adapter shows is the same one LineItemClickListener indexes, so
			// positions match.
			queryState.lineList = rows;
			history.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_1,
					new String[] { "LINENAME" }, new int[] { android.R.id.text1 }));
			history.setOnItemClickListener(new LineItemClickListener(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UserApp.getInstance().onActivityPaused(this);
	}

	final void openLine(String busName) {
		Bundle extras = new Bundle();
		extras.putString("QueryBusName", busName);
		extras.putString("QueryCityName", UserApp.getInstance().getCityName());
		// Always starts in direction "0"; the result screen switches it.
		extras.putString("QueryBusDir", "0");
		// Empty options let the result screen add the line to the history.
		extras.putString("QueryOptions", "");
		UserApp.openActivity(this, BusLineResultActivity.class, false, extras);
	}
}
