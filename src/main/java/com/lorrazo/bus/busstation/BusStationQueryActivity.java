/*
 * Drives the bus station query screen. onCreate inflates the layout, selects a tab and wires each
 * widget to a listener object that holds this activity. It then shows or hides the bell area from
 * an app setting and hands itself and a data provider to the shared controller. Finally it starts
 * a data load with a callback and refreshes. Each resume refreshes the controller again, and a map
 * pick returned under request code 3001 is passed to GeoHelper for address lookup.
 */
package com.lorrazo.bus.busstation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.bus.BusTabs;
import com.lorrazo.bus.R;
import com.lorrazo.maps.objmap.GeoHelper;

public class BusStationQueryActivity extends Activity {
	public EditText startInput;
	ImageButton deleteButton;
	public Button queryButton;
	/**
	 * Built with the activity, but its activity and dataProvider fields are only assigned in
	 * onCreate.
	 */
	public BusStationQueryController queryController = new BusStationQueryController();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.act_bus_station_query);

		BusTabs.setupTabs(this, 2);

		// With no parent activity the screen is running on its own rather than hosted inside
		// another activity, so the left layout is made visible.
		if (getParent() == null) {
			findViewById(R.id.left_layout)
					.setVisibility(View.VISIBLE);
		}

		startInput = (EditText) findViewById(R.id.start_input);
		deleteButton = (ImageButton) findViewById(R.id.del_input);
		queryButton = (Button) findViewById(R.id.query_ok);

		QueryClickListener qListener = new QueryClickListener(this);
		queryButton.setOnClickListener(qListener);
		// 设置公交车切换按钮的点击事件
		findViewById(R.id.bus_celection)
				.setOnClickListener(new BusSelectClickListener(this));
		// 绑定文本框的观察者
		startInput.addTextChangedListener(new StartTextWatcher(this));
		// 对开始字段的输入法条目进行监听。
		startInput.setOnEditorActionListener(new StartEditorActionListener(this));

		// 对删除事件的处理
		deleteButton.setOnClickListener(new DeleteInputClickListener(this));

		// 铃铛的切换
		View rightLayout = this.findViewById(R.id.right_layout);
		String enableBusBell = UserApp.getInstance().getConfigValue("APP_SETTINGS.ENABLE_BUS_BELL");

		// Only the exact string "0" hides the bell; a null or any other value shows it.
		if ("0".equals(enableBusBell)) {
			rightLayout.setVisibility(View.GONE);
		} else {
			rightLayout.setVisibility(View.VISIBLE);
		}
		rightLayout.setOnClickListener(new RightLayoutClickListener(this));

		// The activity and provider are assigned before load and refresh so those calls can use
		// them.
		queryController.activity = this;
		queryController.dataProvider = StationDataProvider.create();
		QueryCallback queryCallback = new QueryCallback(queryController);
		queryController.dataLoader.load(queryController.activity, queryCallback);

		Bundle extras = queryController.activity.getIntent().getExtras();
		// A missing extras bundle or a false flag keeps the header, switch, divider and history
		// visible.
		if ((extras != null) && (extras.getBoolean("queryPanelOnly"))) {
			BusStationQueryActivity act = queryController.activity;
			act.findViewById(R.id.headerLayout).setVisibility(View.GONE);
			act.findViewById(R.id.bus_query_switch).setVisibility(View.GONE);
			act.findViewById(R.id.view_horzline1).setVisibility(View.GONE);
			act.findViewById(R.id.historyLayout).setVisibility(View.GONE);
		}

		queryController.refresh();

		CtActEnvHelper.createCtTagUI(this, null,
				new CtTagUiCallback(this));

	}

	@Override
	protected void onResume() {
		UserApp.getInstance().onActivityResumed(this);
		queryController.refresh();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 关掉回调
		UserApp.getInstance().onActivityPaused(this);
	}


	/**
	 * The title is refreshed with the current city name whenever the input text is set.
	 */
	public final void setStartText(String text) {
		TextView tv = (TextView) findViewById(R.id.middle_title);
		tv.setText(UserApp.getInstance().getCityName());
		startInput.setText(text);
	}

	/**
	 * The query is scoped to the current city code.
	 */
	public final void runQuery(String inputText) {
		queryController.query(UserApp.getInstance().getCityCode(), inputText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle = (data != null ? data.getExtras() : null);
		switch (requestCode) {
			case 3001:
				// A missing "x" or "y" extra reads as 0.0.
				if (resultCode == RESULT_OK) {
					double x = bundle.getDouble("x");
					double y = bundle.getDouble("y");

					MapPointQueryCallback mapCallback = new MapPointQueryCallback(queryController, x, y);
					// The coordinates go to GeoHelper together with a callback that holds the
					// controller and the same x and y.
					GeoHelper.resolveAddress(queryController.activity, x, y, mapCallback);
				}
				break;
			default:
				break;
		}
	}
}
