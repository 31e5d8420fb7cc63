/*
 * Turns a point picked on the map into a station query: the resolved stop name fills the input and
 * is queried as if typed.
 */
package com.lorrazo.bus.busstation;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.maps.objmap.GeoHelper;

/**
 * The address of a point picked on the map: the nearest stop's name goes into the input and is
 * queried.
 */
final class MapPointQueryCallback implements GeoHelper.OnAddressListener {
	final BusStationQueryController controller;

	/**
	 * x and y are not kept; onAddress receives its own coordinates.
	 */
	MapPointQueryCallback(BusStationQueryController controller, double x, double y) {
		this.controller = controller;
	}

	@Override
	public void onAddress(String name, double x, double y) {
		// A point with no stop name shows a toast and sends no query.
		if (name == null) {
			UserApp.showToast(controller.activity, "无法获取该位置的站点");
			return;
		}
		controller.activity.setStartText(name);
		controller.activity.runQuery(name);
	}
}
