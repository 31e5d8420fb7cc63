/*
 * Starts the map point picker from the station query screen without extras. Request code 3001 lets
 * the activity recognise the answer in onActivityResult.
 */
package com.lorrazo.bus.busstation;

import android.content.Intent;
import android.view.View;

import com.lorrazo.maps.objmap.MapPointSelectActivity;

/** The button beside the input: pick a point on the map (answered as result 3001). */
final class BusSelectClickListener implements View.OnClickListener {
	final BusStationQueryActivity activity;

	BusSelectClickListener(BusStationQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, MapPointSelectActivity.class), 3001);
	}
}
