/*
 * Keeps the two endpoint marks it added, so setEndpoints can replace them while leaving other
 * marks on the same map untouched.
 */
package com.lorrazo.maps.nmap;

import com.lorrazo.bus.R;
import com.lorrazo.maps.objmap.MapHelper;
import com.lorrazo.maps.objmap.PlainMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * A map panel: the plain map view and the start and end marks of a trip on it.
 */
public class MapPanel {
	public final PlainMapView map;
	private final List<PlainMapView.Mark> endpoints = new ArrayList<PlainMapView.Mark>();

	public MapPanel(PlainMapView map) {
		this.map = map;
	}

	public void setEndpoints(String x1, String y1, String x2, String y2) {
		map.marks.removeAll(endpoints);
		endpoints.clear();
		endpoints.add(map.addMark(MapHelper.toDouble(x1), MapHelper.toDouble(y1), null, R.drawable.poi_start));
		endpoints.add(map.addMark(MapHelper.toDouble(x2), MapHelper.toDouble(y2), null, R.drawable.poi_end));
	}
}
