/*
 * Click listener that restarts the route search of its DriveResultActivity in "METROROUTE" mode.
 */
package com.lorrazo.bus.drive;

import android.view.View;

final class MetroRouteClickListener implements View.OnClickListener {
	final DriveResultActivity activity;

	MetroRouteClickListener(DriveResultActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		DriveResultActivity.startRouteSearch(activity, "METROROUTE");

	}
}
