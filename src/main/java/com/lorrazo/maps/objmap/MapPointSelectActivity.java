/*
 * Lets the user pick a point on the map. onCreate starts a MapLocator, and the first position
 * reported stops the locator and replaces the map contents with a single mark for the current
 * position, which the view then centres on. A tap anywhere finishes the screen with RESULT_OK,
 * returning the tapped longitude and latitude as the double extras x and y, plus the caller's
 * param extra unchanged.
 */
package com.lorrazo.maps.objmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;
import com.lorrazo.maps.nmap.MapLocator;

/**
 * Picks a point on the map around the current location; a tap answers result 3001 with double
 * x, y and the String param it was given.
 */
public class MapPointSelectActivity extends Activity implements PlainMapView.OnMapTapListener, MapLocator.OnLocationListener {
	PlainMapView mapView;
	MapLocator locator;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_map_point_select);
		((TextView) findViewById(R.id.middle_title)).setText("请在地图上点选位置");
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mapView = (PlainMapView) findViewById(R.id.mapView);
		// With only one mark the shown span is minSpan, so 0.05 degrees shows a wider area around
		// the position than the default 0.002.
		mapView.minSpan = 0.05;
		mapView.setOnMapTapListener(this);
		locator = new MapLocator(UserApp.getInstance(), this);
		locator.start();
	}

	/**
	 * Unregisters the locator in case the screen closes while start is still waiting for an
	 * update.
	 */
	protected void onDestroy() {
		locator.stop();
		super.onDestroy();
	}

	public void onLocationChanged(double x, double y) {
		// Stopping after the first fix keeps later updates from clearing and redrawing the map
		// again.
		locator.stop();
		mapView.clear();
		mapView.addMark(x, y, "我的位置", R.drawable.icon_peo);
	}

	public void onMapTap(double x, double y) {
		Intent data = new Intent();
		data.putExtra("x", x);
		data.putExtra("y", y);
		data.putExtra("param", getIntent().getStringExtra("param"));
		setResult(RESULT_OK, data);
		finish();
	}
}
