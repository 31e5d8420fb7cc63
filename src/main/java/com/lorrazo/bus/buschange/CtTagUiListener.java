/*
 * Closes the transfer screen for back tag URLs and leaves every other URL unhandled.
 */
package com.lorrazo.bus.buschange;

import com.lorrazo.ba.ctact.CtActEnvHelper;

/**
 * Tag URLs of the transfer screen: "app://back/" (the back area) closes it; others go to AppUrlManager.
 */
final class CtTagUiListener implements CtActEnvHelper.OnTagUrlListener {
	final BusChangeQueryActivity activity;

	CtTagUiListener(BusChangeQueryActivity activity) {
		this.activity = activity;
	}

	public boolean onTagUrl(String url) {
		boolean back = url.startsWith("app://back/");
		if (back)
			activity.finish();
		return back;
	}
}
