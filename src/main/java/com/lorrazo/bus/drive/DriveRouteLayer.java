/*
 * QueryController variant whose send opens DriveResultActivity with the query state's start and
 * end instead of querying itself.
 */
package com.lorrazo.bus.drive;

import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.buschange.QueryController;

/**
 * The drive query: the trip opens DriveResultActivity, which searches the route. The transfer
 * panel's drive button, which would open this query again, is hidden.
 */
public class DriveRouteLayer extends QueryController {
	@Override
	public void refresh(String moduleName) {
		super.refresh(moduleName);
		// Runs after the base refresh and finds the view by its act URL tag anywhere under the
		// content root.
		activity.findViewById(android.R.id.content).findViewWithTag("act://com.lorrazo.bus.drive.DriveQueryActivity/")
				.setVisibility(View.GONE);
	}

	@Override
	protected void send() {
		Bundle extras = new Bundle();
		// These keys match what DriveResultActivity reads in onCreate.
		extras.putString("start", state.start);
		extras.putString("startXY", state.startXY);
		extras.putString("end", state.end);
		extras.putString("endXY", state.endXY);
		UserApp.openActivity(activity, DriveResultActivity.class, false, extras);
	}
}
