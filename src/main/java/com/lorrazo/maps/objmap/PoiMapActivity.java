/*
 * Fills the map from the list of PoiInfo stored in global data under POI_INFO_DATA_LIST,
 * converting each one to a MapPoint, and redraws it on every resume through loadMapData. Intent
 * extras choose the title and the icon. The exact string YES turns on the connecting line and the
 * start and end marks; anything else, including a missing extra, leaves them off.
 */
package com.lorrazo.maps.objmap;

import android.os.Bundle;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the points of global data POI_INFO_DATA_LIST. Extras: title, defaultPoiIcon,
 * showPoiLinkLine and showStartEndMark ("YES"/"NO").
 */
public class PoiMapActivity extends CommonMapActivity {
	@SuppressWarnings("unchecked")
	@Override
	public void loadMapData() {
		Bundle extras = getIntent().getExtras();
		// Missing extras become an empty Bundle, so the lookups below return null or their
		// defaults.
		if (extras == null)
			extras = new Bundle();
		List<PoiInfo> pois = (List<PoiInfo>) UserApp.getInstance().getGlobalData("POI_INFO_DATA_LIST");
		mapPoints = new ArrayList<MapPoint>();
		// Without the global list, the map is reset and left empty.
		if (pois != null) {
			for (PoiInfo poi : pois) {
				MapPoint p = new MapPoint();
				p.setName(poi.getName());
				p.setX(poi.getLongitude());
				p.setY(poi.getLatitude());
				p.setType(poi.getType());
				mapPoints.add(p);
			}
		}
		mapHelper.reset();
		mapHelper.titleView.setText(extras.getString("title"));
		// A lineWidth of 1 is drawn 3 dp wide by drawPoints.
		mapHelper.drawPoints(mapPoints, extras.getInt("defaultPoiIcon", R.drawable.marker_station_active),
				"YES".equals(extras.getString("showPoiLinkLine")), "YES".equals(extras.getString("showStartEndMark")), 1);
	}
}
