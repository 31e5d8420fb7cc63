package com.lorrazo.bus.buschange;

import com.lorrazo.ba.ctact.CtActEnvHelper;

/**
 * Tag URLs of the transfer screen: none is handled here, each goes to AppUrlManager.
 */
final class CtTagUiListener implements CtActEnvHelper.OnTagUrlListener {
	final BusChangeQueryActivity activity;

	CtTagUiListener(BusChangeQueryActivity activity) {
		this.activity = activity;
	}

	public boolean onTagUrl(String url) {
		return false;
	}
}
