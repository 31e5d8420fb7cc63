/*
 * Query screen for driving routes, built on BusChangeQueryActivity. It sets the module name
 * "DRIVEROUTE", supplies the layout and makes a DriveRouteLayer the controller. It shows the left
 * layout and marks the drive button selected, while the metro and bus buttons get listeners that
 * switch mode. Each time it resumes, focus goes to the end input, and resume and pause are
 * reported to UserApp.
 */
package com.lorrazo.bus.drive;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;
import com.lorrazo.bus.buschange.BusChangeQueryActivity;

/**
 * 查询界面 公交，地铁，驾车都使用这个界面，通过参数区分
*/
public class DriveQueryActivity extends BusChangeQueryActivity{
	public DriveRouteLayer routeLayer = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleName = "DRIVEROUTE";
	}

    @Override
    public final void initContentView()
    {
        setContentView(R.layout.act_bus_route_query);
    }
	
	@Override
	protected final void createController()
	{
		// The same DriveRouteLayer object is held both as routeLayer and as the base class
		// controller.
		routeLayer = new DriveRouteLayer();
		controller = routeLayer;
	}
	@Override
	protected final void initViews()
	{
		super.initViews();
		RelativeLayout left = (RelativeLayout) findViewById(R.id.left_layout);
		 ImageButton bus= (ImageButton) findViewById(R.id.bus_bt);
	    ImageButton subway = (ImageButton)findViewById(R.id.metro_bt);
	    ImageButton drive = (ImageButton)findViewById(R.id.drive_bt);
	    
	    left.setVisibility(View.VISIBLE);
	    drive.setSelected(true);
	    subway.setOnClickListener(new MetroButtonClickListener(this));
	    bus.setOnClickListener(new BusButtonClickListener(this));
	    // endInput comes from the base class and is checked for null before focusing.
	    if(endInput != null){
	    	endInput.setFocusable(true);
	    	endInput.requestFocus();
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
        UserApp.getInstance().onActivityResumed(this);
        // Focus is requested again on every resume, so coming back to this screen puts the cursor
        // in the destination field.
        if(endInput != null){
	    	endInput.setFocusable(true);
	    	endInput.requestFocus();
	    }
	}

	@Override
	protected void onPause() {
		super.onPause();
        
        UserApp.getInstance().onActivityPaused(this);
	}
	
}
