/*
 * Click handler for the 换乘 tab. It opens BusChangeQueryActivity from the tabs' current activity
 * and does nothing when that activity's exact class is already BusChangeQueryActivity, so tapping
 * the selected tab has no effect.
 */
package com.lorrazo.bus;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.buschange.BusChangeQueryActivity;

/** The 换乘 tab: BusChangeQueryActivity in place of the current screen. */
final class BusChangeTabListener implements View.OnClickListener {
	final BusTabs tabs;

	BusChangeTabListener(BusTabs tabs) {
		this.tabs = tabs;
	}

	@Override
	public final void onClick(View v) {
		Activity act = tabs.activity;
		if (act.getClass() != BusChangeQueryActivity.class)
			UserApp.openActivity(act, BusChangeQueryActivity.class, true, null);
	}
}
