package com.lorrazo.bus.drive;

import android.os.Bundle;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.buschange.QueryController;

/**
 * The drive query: the trip opens DriveResultActivity, which searches the route.
 */
public class DriveRouteLayer extends QueryController {
	@Override
	protected void send() {
		Bundle extras = new Bundle();
		extras.putString("start", state.start);
		extras.putString("startXY", state.startXY);
		extras.putString("end", state.end);
		extras.putString("endXY", state.endXY);
		UserApp.openActivity(activity, DriveResultActivity.class, false, extras);
	}
}
