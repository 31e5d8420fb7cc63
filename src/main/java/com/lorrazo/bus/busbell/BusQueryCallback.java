/*
 * Passes the stop list of a line query to the bell editor for the user to pick from, and shows any
 * load error as a toast.
 */
package com.lorrazo.bus.busbell;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.List;

/** The stops of the chosen line and direction (710001 "Stations": name, x, y triples) to pick from. */
final class BusQueryCallback implements CtDataLoader.OnCtDataEvent {
	final BellDetailActivity activity;

	BusQueryCallback(BellDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataError(String error) {
		UserApp.showToast(activity, error);
	}

	@Override
	public void onDataLoaded(CtDataLoader loader) {
		// The list is passed raw; StationChoiceListener later reads it three entries per stop.
		activity.showStationChoices((List<?>) loader.getCurrentDataMap().get("Stations"));
	}
}
