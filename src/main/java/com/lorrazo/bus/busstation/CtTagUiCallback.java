package com.lorrazo.bus.busstation;

import com.lorrazo.ba.ctact.CtActEnvHelper;

/**
 * Tag URLs of the station query layout: "app://back/" (the back area) closes the screen; other
 * URLs go on to AppUrlManager.
 */
final class CtTagUiCallback implements CtActEnvHelper.OnTagUrlListener {
	final BusStationQueryActivity activity;

	CtTagUiCallback(BusStationQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTagUrl(String url) {
		if (url.startsWith("app://back/")) {
			activity.finish();
			// true marks the URL as handled here.
			return true;
		}
		// false leaves every other URL for the caller to handle.
		return false;
	}
}
