/*
 * Handles the answer to the station query. A successful answer opens BusStationResultActivity for
 * the name in the controller, and an error message is shown as a toast.
 */
package com.lorrazo.bus.busstation;

import android.os.Bundle;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

/**
 * Answer of the station query: the found stops open the station result; an error (no such stop)
 * is shown.
 */
final class QueryCallback implements CtDataLoader.OnCtDataEvent {
	final BusStationQueryController controller;

	QueryCallback(BusStationQueryController controller) {
		this.controller = controller;
	}

	@Override
	public void onDataLoaded(CtDataLoader loader) {
		// The answer's data is not passed on; the result screen sends its own 710002 request for
		// the same name.
		Bundle extras = new Bundle();
		// Uses the trimmed name that the controller stored when it sent the request.
		extras.putString("QueryStationName", controller.stationName);
		extras.putString("QueryCityName", UserApp.getInstance().getCityName());
		// Empty options let the result screen store the name in the history.
		extras.putString("QueryOptions", "");
		UserApp.openActivity(controller.activity, BusStationResultActivity.class, false, extras);
	}

	@Override
	public void onDataError(String error) {
		UserApp.showToast(controller.activity, error);
	}
}
