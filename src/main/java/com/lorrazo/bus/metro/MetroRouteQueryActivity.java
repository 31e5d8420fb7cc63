/*
 * Reuses the bus transfer query screen for metro routes, supplying its own layout and module name
 * and adding the three-tab bar with the route tab selected. initViews first runs the parent
 * version and then wires the tab buttons and the right header button. onResume and onPause report
 * the activity's state to UserApp.
 */
package com.lorrazo.bus.metro;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;
import com.lorrazo.bus.buschange.BusChangeQueryActivity;

public class MetroRouteQueryActivity extends BusChangeQueryActivity
{

    private ImageButton changeButton;
    private ImageButton lineButton;
    private ImageButton stationButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // moduleName is set only after super.onCreate returns, so any parent code that runs during
        // onCreate still sees the value it had before this assignment.
        moduleName = "METROROUTE";
    }

    @Override
    public final void initContentView()
    {
		setContentView(R.layout.cv_act_metro_change_query);
    }

    @Override
    protected final void initViews()
    {
        super.initViews();

        changeButton = (ImageButton) findViewById(R.id.bus_change_bt);
        lineButton = (ImageButton) findViewById(R.id.bus_line_bt);
        stationButton = (ImageButton) findViewById(R.id.bus_station_bt);
		changeButton.setSelected(true);
		lineButton.setSelected(false);
		stationButton.setSelected(false);

		changeButton.setOnClickListener(new RouteQueryChangeClickListener(this));
        lineButton.setOnClickListener(new RouteQueryLineClickListener(this));
        stationButton.setOnClickListener(new RouteQueryStationClickListener(this));
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.right_layout);
        rl.setOnClickListener(new RouteQueryRightClickListener(this));
        ((TextView) rl.getChildAt(0)).setText("线路图");
    }

    @Override
    protected void onResume(){
        super.onResume();
        UserApp.getInstance().onActivityResumed(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	UserApp.getInstance().onActivityPaused(this);
    }
}
