/*
 * Collects a start and a destination and starts a transit query. onCreate builds the
 * QueryController, sets the layout and tabs, and wires the inputs and buttons in initViews. It
 * then gives the controller this activity, a fresh QueryState and a request callback; extras can
 * prefill the destination or hide everything but the query panel. startQuery checks both inputs
 * and then either asks the controller to query from the current location or calls searchRoute with
 * the typed names. onActivityResult fills an input from a picked map point or a chosen place, and
 * onResume refreshes the controller for this module.
 */
package com.lorrazo.bus.buschange;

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

// 公交换乘查询
public class BusChangeQueryActivity extends Activity
{
	/**
	 * Static, so the value is shared by every instance; searchRoute reads it.
	 */
	public static int mode = 0;
	public EditText startInput, endInput;
	public Button queryButton;
	private ImageButton switchButton, dialogOneButton, dialogTwoButton;
	ImageButton clearStartButton, clearEndButton;
	public QueryController controller = null;
	public boolean autoLocate = true;
	/**
	 * Module key passed to controller.refresh on each resume.
	 */
	protected String moduleName = "BUSCHANGE";
	boolean pendingQuery = false;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The controller must exist before anything below uses it. createController and
		// initContentView are overridable, so a subclass can supply its own controller or layout.
		createController();
		initContentView();
		BusTabs.setupTabs(this,3);
		initViews();
		controller.activity = this;
		controller.state = new QueryState();
		QueryRequestCallback requestCallback = new QueryRequestCallback(controller);
		controller.helper.init(controller.activity, requestCallback);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			String endSpace = bundle.getString("endSpace");
			String endSpaceCoord = bundle.getString("endSpaceCoord");
			// The destination name is shown and its coordinates are kept in the view's tag;
			// endSpaceCoord may be null.
			if (endSpace != null)
			{
				endInput.setText(endSpace);
				endInput.setTag(endSpaceCoord);
			}
			// queryPanelOnly hides the header, the switch, a divider and the history list, leaving
			// just the inputs.
			boolean qpOnly = bundle.getBoolean("queryPanelOnly");
			if (qpOnly) {
				findViewById(R.id.headerLayout).setVisibility(View.GONE);
				findViewById(R.id.bus_query_switch).setVisibility(View.GONE);
				findViewById(R.id.view_horzline1).setVisibility(View.GONE);
				findViewById(R.id.historyLayout).setVisibility(View.GONE);
			}
		}
		CtActEnvHelper.createCtTagUI(this,null,new CtTagUiListener(this));
	}

	protected void createController()
	{
		controller = new QueryController();
	}
	public final String getModuleName()
	{
		return moduleName;
	}
	public void initContentView()
	{
		setContentView(R.layout.act_bus_change_query);
	}
	@Override
	protected void onResume()
	{
		UserApp.getInstance().onActivityResumed(this);
		// The refresh runs before super.onResume each time the screen returns.
		controller.refresh(moduleName);
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		UserApp.getInstance().onActivityPaused(this);
	}
	protected void initViews()
	{
		// The back area is shown only when this activity has no parent activity, that is, when it
		// is not embedded in another activity.
		if (this.getParent() == null)
			findViewById(R.id.left_layout).setVisibility(View.VISIBLE);
		queryButton = (Button) findViewById(R.id.query_ok);
		dialogOneButton = (ImageButton) findViewById(R.id.showdialogOne);
		dialogTwoButton = (ImageButton) findViewById(R.id.showdialogTwo);
		clearStartButton = (ImageButton) findViewById(R.id.clear_start_input);
		clearEndButton = (ImageButton) findViewById(R.id.clear_end_input);
		switchButton = (ImageButton) findViewById(R.id.switch_pic);
		startInput = (EditText) findViewById(R.id.start_input);
		startInput.setFocusable(true);
		startInput.setFocusableInTouchMode(true);
		startInput.setSelectAllOnFocus(true);
		// The start defaults to the literal "我的位置", which startQuery treats as a request to use
		// the device location; the clear button is shown because that text is present.
		startInput.setText("我的位置");
		clearStartButton.setVisibility(View.VISIBLE);
		endInput = (EditText) findViewById(R.id.end_input);
		endInput.setFocusable(true);
		endInput.setFocusableInTouchMode(true);
		endInput.setSelectAllOnFocus(true);
		endInput.requestFocus();
		queryButton.setOnClickListener(new QueryClickListener(this));
		switchButton.setOnClickListener(new SwitchClickListener(this));
		dialogOneButton.setOnClickListener(new StartDialogClickListener(this));
		dialogTwoButton.setOnClickListener(new EndDialogClickListener(this));
		startInput.addTextChangedListener(new StartInputWatcher(this));

		endInput.setOnClickListener(new EndInputClickListener(this));
		endInput.addTextChangedListener(new EndInputWatcher(this));
		endInput.setOnEditorActionListener(new EndInputActionListener(this));
		this.clearStartButton.setOnClickListener(new ClearStartClickListener(this));
		this.clearEndButton.setOnClickListener(new ClearEndClickListener(this));
		View rightLayout = findViewById(R.id.right_layout);
		String enabled = UserApp.getInstance().getConfigValue("APP_SETTINGS.ENABLE_BUS_BELL");
		// The bell button is hidden only when the setting is exactly "0"; null or any other value
		// shows it.
		if ("0".equals(enabled))
			rightLayout.setVisibility(View.GONE);
		else
			rightLayout.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(new BusBellClickListener(this));
	}
	public final void resetTitle()
	{
		// The title shows the current city name, and the start input goes back to the location
		// keyword.
		TextView cityText = (TextView) this.findViewById(R.id.middle_title);
		cityText.setText(UserApp.getInstance().getCityName());
		this.startInput.setText("我的位置");
	}
	// 校验起点和终点输入后发起换乘查询
	static void startQuery(BusChangeQueryActivity activity, View view)
	{
		com.lorrazo.common.ui.UiUtil.hideSoftInput(view);
		String startText = activity.startInput.getText().toString();
		String endText = activity.endInput.getText().toString();
		// Emptiness is tested on the trimmed text, so blank input asks for the missing field. The
		// start is checked first, so when both are empty only the start toast appears.
		if (!"".equals(startText.trim()))
		{
			if (!"".equals(endText.trim()))
			{
				// The location keyword is compared without trimming. If the start matches it, mode
				// 1 is used; otherwise a destination that matches gives mode 2, and when both
				// match, mode 1 wins. Any other pair goes to searchRoute.
				if (startText.equals("我的位置"))
				{
					activity.controller.queryWithMyLocation(1);
				}
				else if (endText.equals("我的位置"))
				{
					activity.controller.queryWithMyLocation(2);
				}
				else
				{
					activity.searchRoute(startText, endText);
				}
			}
			else
			{
				UserApp.showToast(activity, "请输入目的地！");
			}
		}
		else
		{
			UserApp.showToast(activity, "请输入出发地！");
		}
	}
	public final void searchRoute(String startStation, String endStation)
	{
		// Modes 0, 1 and 2 all issue the same query for the current city; any other value sends
		// nothing.
		switch (mode)
		{
			case 0:
				controller.query(UserApp.getInstance().getCityName(), startStation, endStation);
				break;
			case 1:
				controller.query(UserApp.getInstance().getCityName(), startStation, endStation);
				break;
			case 2:
				controller.query(UserApp.getInstance().getCityName(), startStation, endStation);
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// bundle stays null when no Intent is returned; both handled cases read it only after
		// RESULT_OK.
		Bundle bundle = null;
		if (data != null)
		{
			bundle = data.getExtras();
		}
		switch (requestCode)
		{
			// For a map pick, the chosen x/y and the param string go to GeoHelper.resolveAddress,
			// which reports back through PickedPointCallback instead of setting an input here.
			case 3001:
				if (resultCode == Activity.RESULT_OK)
				{
					double tx = bundle.getDouble("x");
					double ty = bundle.getDouble("y");
					String tParam = bundle.getString("param");
					PickedPointCallback pointCallback = new PickedPointCallback(controller, tParam, tx, ty);
					com.lorrazo.maps.objmap.GeoHelper.resolveAddress(controller.activity, tx, ty, pointCallback);
				}
				break;
			// For a place pick, sORe 1 fills the start input and any other value fills the
			// destination. The tag stores the coordinates as "x,y", so 121.5 and 31.2 become
			// "121.5,31.2", and the cursor moves to the end of the name.
			case 3002:
				if (resultCode == Activity.RESULT_OK)
				{
					String pointName = bundle.getString("key");
					int sORe = bundle.getInt("sORe");
					double x = bundle.getDouble("x");
					double y = bundle.getDouble("y");
					EditText inputText = null;
					if (sORe == 1)
					{
						inputText = startInput;
					}
					else
					{
						inputText = endInput;
					}
					inputText.setText(pointName);
					inputText.setTag(Double.toString(x) + "," + Double.toString(y));
					inputText.setSelection(inputText.getText().length());
				}
				break;
		}
	}
}
