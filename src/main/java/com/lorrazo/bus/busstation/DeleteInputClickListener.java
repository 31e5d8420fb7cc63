/*
 * Empties the station input, and StartTextWatcher then hides the clear button.
 */
package com.lorrazo.bus.busstation;

import android.view.View;

/** Clears the input. */
final class DeleteInputClickListener implements View.OnClickListener {
	final BusStationQueryActivity activity;

	DeleteInputClickListener(BusStationQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startInput.setText("");
	}
}
