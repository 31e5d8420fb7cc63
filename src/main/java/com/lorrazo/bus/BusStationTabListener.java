/*
 * Click handler for the 站点 tab. It opens BusStationQueryActivity from the tabs' current activity
 * and skips the call when that activity's exact class is already BusStationQueryActivity, so a
 * repeated tap on the selected tab does nothing.
 */
package com.lorrazo.bus;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.busstation.BusStationQueryActivity;

/** The 站点 tab: BusStationQueryActivity in place of the current screen. */
final class BusStationTabListener implements View.OnClickListener {
	final BusTabs tabs;

	BusStationTabListener(BusTabs tabs) {
		this.tabs = tabs;
	}

	@Override
	public final void onClick(View v) {
		Activity act = tabs.activity;
		if (act.getClass() != BusStationQueryActivity.class)
			UserApp.openActivity(act, BusStationQueryActivity.class, true, null);
	}
}
