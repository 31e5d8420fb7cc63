package com.lorrazo.bus.busstation;

import android.view.View;

import com.lorrazo.ba.ctact.AppUrlManager;

/** The bell: the bell or arrival alert list, as APP_SETTINGS.ENABLE_BUS_BELL says. */
final class RightLayoutClickListener implements View.OnClickListener {
	final BusStationQueryActivity activity;

	RightLayoutClickListener(BusStationQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Has no action parameter, unlike the result screen's "action=add" URL.
		AppUrlManager.gotoURL(activity, null, "app://busbell/");
	}
}
