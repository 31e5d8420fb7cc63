/*
 * Wires the bus section's three tab buttons (line, station, transfer) onto an activity's layout
 * through a new TabBarHelper instance. It marks the button for the given index as selected and
 * gives each button a listener that holds the instance, then optionally sets up city switching.
 */
package com.lorrazo.bus;

import android.app.Activity;
import android.widget.ImageButton;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.common.helpers.TabBarHelper;

public final class BusTabs extends TabBarHelper {
	/**
	 * Any of these stays null when the current layout lacks that button id.
	 */
	public ImageButton busLineButton,busStationButton,busChangeButton;
	
	 // index selects the tab: 1 line, 2 station, 3 transfer
	 public static void setupTabs(Activity act, int index) {
	        final BusTabs inst = new BusTabs();
	        // Called before any rootView lookup below.
	        inst.attach(act);
	        inst.busLineButton = (ImageButton) inst.rootView.findViewById(R.id.bus_line_bt);
	        // Each button is optional, so a layout may show only some of the tabs.
	        if (inst.busLineButton != null) {
	        	if (index == 1)
	        		inst.busLineButton.setSelected(true);
	        	inst.busLineButton.setOnClickListener(new BusLineTabListener(inst));
	        }
	        inst.busStationButton = (ImageButton) inst.rootView.findViewById(R.id.bus_station_bt);
	        if (inst.busStationButton != null) {
	        	if (index == 2)
	        		inst.busStationButton.setSelected(true);
	        	inst.busStationButton.setOnClickListener(new BusStationTabListener(inst));
	        }
	        inst.busChangeButton = (ImageButton) inst.rootView.findViewById(R.id.bus_change_bt);
	        if (inst.busChangeButton != null) {
	        	if (index == 3)
	        		inst.busChangeButton.setSelected(true);
	        	inst.busChangeButton.setOnClickListener(new BusChangeTabListener(inst));
	        }

	        // City switching is skipped only when the setting is exactly "0"; an unset value still
	        // enables it.
	        if (!"0".equals(UserApp.getInstance().getConfigValue("APP_SETTINGS.CAN_SWITCH_CITY"))){
	        	inst.initCitySwitch(inst.rootView);
	        }
	    }
}
