/*
 * Wraps one MapRoute as a line that can be removed again: addToMap draws its points in a fixed
 * colour 4 dp wide and keeps the returned Line handle, so removeFromMap takes off exactly that
 * line.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;
import android.graphics.Color;

import com.lorrazo.maps.objmap.PlainMapView;

/**
 * Draws one route as a line on the plain map view.
 */
public class RouteOverlay {
	private final MapRoute route;
	private PlainMapView.Line line;

	public RouteOverlay(Context context, PlainMapView map, MapRoute route) {
		this.route = route;
	}

	public void addToMap(PlainMapView map) {
		line = map.addLine(route.xs, route.ys, Color.rgb(230, 90, 40), 4);
	}

	public void removeFromMap(PlainMapView map) {
		map.removeLine(line);
	}
}
