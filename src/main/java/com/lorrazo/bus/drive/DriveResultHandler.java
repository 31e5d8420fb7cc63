/*
 * Applies route search results to a DriveResultActivity on the handler's thread. What 2002 means
 * routes are ready and what 2004 means the search failed. Both close the progress dialog if it is
 * showing, then either draw the route or show a toast.
 */
package com.lorrazo.bus.drive;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.maps.nmap.MapRoute;
import com.lorrazo.maps.nmap.RouteOverlay;

/**
 * 
 * 在Message(Handler)中处理搜到的路线规划
 *
 */
final class DriveResultHandler extends Handler {
	final DriveResultActivity activity;
	DriveResultHandler(DriveResultActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 2002) {

			if (activity.progressDialog != null && activity.progressDialog.isShowing())
				UserApp.dismissDialog(activity.progressDialog);

			// Only the first route is drawn; 2002 is sent only when the list holds at least one
			// route.
			MapRoute amapRoute = activity.routes.get(0);
			// The old overlay is removed first so that only one route stays on the map.
			if (activity.routeOverlay  != null) {
				activity.routeOverlay.removeFromMap(activity.mapPanel.map);
			}
			activity.routeOverlay = new RouteOverlay(activity, activity.mapPanel.map,amapRoute);
			activity.routeOverlay.addToMap(activity.mapPanel.map);

			// The map is given the start and end coordinates of the query.
			activity.mapPanel.setEndpoints(activity.startPoint.getX(), activity.startPoint.getY(),
					activity.endPoint.getX(), activity.endPoint.getY());
					
		} else if (msg.what == 2004) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing())
				UserApp.dismissDialog(activity.progressDialog);

			Toast.makeText(activity.getApplicationContext(), "搜索失败，地图服务未返回结果", Toast.LENGTH_SHORT).show();
		}
	}
}
