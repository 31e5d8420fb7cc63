package com.lorrazo.bus.buschange;

import android.view.View;

import com.lorrazo.ba.ctact.AppUrlManager;

final class BusBellClickListener implements View.OnClickListener {
	final BusChangeQueryActivity activity;

	BusBellClickListener(BusChangeQueryActivity activity) {
		this.activity = activity;
	}

	// BusBellUrlParser opens the bell or the alert list, as APP_SETTINGS.ENABLE_BUS_BELL says.
	public void onClick(View v) {
		AppUrlManager.gotoURL(activity, null, "app://busbell/");
	}
}
