/*
 * Click listener that restarts the route search of its DriveResultActivity in "BUSROUTE" mode.
 */
package com.lorrazo.bus.drive;

import android.view.View;

final class BusRouteClickListener implements View.OnClickListener {
	final DriveResultActivity activity;

	BusRouteClickListener(DriveResultActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		DriveResultActivity.startRouteSearch(activity, "BUSROUTE");

	}
}
