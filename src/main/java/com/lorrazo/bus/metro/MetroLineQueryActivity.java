/*
 * Hosts the metro line query screen on a Cvt data loader, with the line tab selected in the
 * three-tab bar it shares with the route and station screens. doInit configures the loader before
 * afterCtInit sets the layout and title. bindButtons runs after init and again after every view
 * refresh, so the buttons in the current layout always get their selection state and listeners.
 */
package com.lorrazo.bus.metro;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CvtActivity;
import com.lorrazo.bus.R;

public class MetroLineQueryActivity extends CvtActivity {

    private int cvtId = 610172;
    private ImageButton changeButton;
    private ImageButton lineButton;
    private ImageButton stationButton;
    
    @Override
    public void doInit()
    {
        setCtDataLoader(createDataLoader());
        cvtDataLoader.init(this, cvtId);
        // P_DIRECT is fixed to 0 here, and the city code and demo mode are left as ${GPARAM[...]}
        // placeholders.
        cvtDataLoader.extraParams = "&addparam=WMCVT_ENNAME:metro_line_query&addparam=P_DIRECT:0&addparam=P_CITYCODE:${GPARAM[CUR_CITYCODE]}&addparam=P_DEMOMODE:${GPARAM[DEMO_MODE]}";
        ctActivityHelper.exprWatcher.addWatch("P_CITYCODE:${GPARAM[CUR_CITYCODE]}");
        // The cache lasts seven days, given in milliseconds.
        cvtDataLoader.cacheExpireTm = 1000 * 60 * 60 * 24 * 7;
        cvtDataLoader.showProgress = true;
    }

    @Override
    protected void afterCtInit()
    {
	    super.afterCtInit();
	
		setContentView(R.layout.cvt_act_metro_line_query);
        TextView textView = (TextView) findViewById(R.id.middle_title);
        textView.setText(UserApp.getInstance().getCityName());
        bindButtons();
    }
    
    @Override
    public void afterCtViewRefresh()
    {
        bindButtons();
    }



    private void bindButtons()
    {
        changeButton  = (ImageButton) findViewById(R.id.bus_change_bt);
        lineButton = (ImageButton) findViewById(R.id.bus_line_bt);
        stationButton = (ImageButton) findViewById(R.id.bus_station_bt);
		changeButton.setSelected(false);
		lineButton.setSelected(true);
		stationButton.setSelected(false);
		
        changeButton.setOnClickListener(new LineQueryChangeClickListener(this));
        lineButton.setOnClickListener(new LineQueryLineClickListener(this));
        stationButton.setOnClickListener(new LineQueryStationClickListener(this));
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.right_layout);
        rl.setOnClickListener(new LineQueryRightClickListener(this));
    	
    }
}
