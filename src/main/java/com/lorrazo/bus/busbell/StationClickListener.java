/*
 * Asks the editor to query the stops of the stored line and direction; the values are passed as
 * stored, null included, with no check here.
 */
package com.lorrazo.bus.busbell;

import android.view.View;

final class StationClickListener implements View.OnClickListener {
	final BellDetailActivity activity;

	StationClickListener(BellDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.queryBus((String) activity.bellData.get("line"), (String) activity.bellData.get("bus_dir"));
	}
}
