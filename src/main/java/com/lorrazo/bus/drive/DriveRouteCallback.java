/*
 * Turns route search callbacks into handler messages: found routes are stored on the activity, and
 * 2002 or 2004 is posted so DriveResultHandler updates the screen.
 */
package com.lorrazo.bus.drive;

import android.os.Message;

import com.lorrazo.maps.nmap.MapRoute;

import java.util.List;

final class DriveRouteCallback implements MapRoute.OnRouteSearchListener {
	final DriveResultActivity activity;
	DriveRouteCallback(DriveResultActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onRoutesFound(List<MapRoute> routeList) {
		activity.routes = routeList;
		// 2002 is posted only while the progress dialog is still showing and at least one route
		// came back. Otherwise the routes are stored but nothing is drawn.
		if (activity.progressDialog.isShowing() && (activity.routes != null && activity.routes.size() > 0)) {
			activity.handler.sendMessage(Message.obtain(activity.handler, 2002));
		}
	}

	@Override
	public final void onRoutesError() {
		activity.handler.sendMessage(Message.obtain(activity.handler, 2004));
	}
}
