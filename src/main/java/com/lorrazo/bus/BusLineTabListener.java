/*
 * Click handler for the 线路 tab. It opens BusLineQueryActivity from the tabs' current activity and
 * skips the call when that activity's exact class is already BusLineQueryActivity, so tapping the
 * selected tab has no effect.
 */
package com.lorrazo.bus;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.busline.BusLineQueryActivity;

/** The 线路 tab: BusLineQueryActivity in place of the current screen. */
final class BusLineTabListener implements View.OnClickListener {
	final BusTabs tabs;

	BusLineTabListener(BusTabs tabs) {
		this.tabs = tabs;
	}

	@Override
	public final void onClick(View v) {
		Activity act = tabs.activity;
		if (act.getClass() != BusLineQueryActivity.class)
			UserApp.openActivity(act, BusLineQueryActivity.class, true, null);
	}
}
