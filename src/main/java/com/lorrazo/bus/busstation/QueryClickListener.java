/*
 * Runs the station query with the input's current text when the query button is tapped.
 */
package com.lorrazo.bus.busstation;

import android.view.View;

import com.lorrazo.common.ui.UiUtil;

/** The query button: queries the typed station name. */
final class QueryClickListener implements View.OnClickListener {
	final BusStationQueryActivity activity;

	QueryClickListener(BusStationQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UiUtil.hideSoftInput(v);
		// The keyboard is hidden first. The raw, untrimmed text is passed on.
		activity.runQuery(activity.startInput.getText().toString());
	}
}
