/*
 * Receives the result of a request whose answer the app does not use, and turns each of the three
 * outcomes (canceled, failed, loaded) into one log line.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

/**
 * Answer of the ad-click log request (cvId 19302); only logged.
 */
final class AdClickLogListener implements CtDataLoader.OnCtDataEvent {
	final MainIndexActivity activity;

	AdClickLogListener(MainIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDataCanceled() {
		UserApp.log("adimg_click_log: canceled");
	}

	@Override
	public final void onDataError(String message) {
		UserApp.log("adimg_click_log: error " + message);
	}

	@Override
	public final void onDataLoaded(CtDataLoader loader) {
		// The loader's data map is not read; only the fact that the request finished is logged.
		UserApp.log("adimg_click_log: done");
	}
}
