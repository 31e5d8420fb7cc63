/*
 * Click handler that closes the MetroStationQueryActivity it was made for.
 */
package com.lorrazo.bus.metro;

import android.view.View;

final class StationQueryBackClickListener implements View.OnClickListener{
    final MetroStationQueryActivity activity;

    StationQueryBackClickListener(MetroStationQueryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
