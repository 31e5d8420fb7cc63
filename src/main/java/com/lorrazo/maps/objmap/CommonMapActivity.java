/*
 * Base screen for map activities. onCreate sets the shared layout, builds the MapHelper over it
 * and makes the left header button close the screen. Every onResume then calls loadMapData unless
 * the activity is finishing. Subclasses override loadMapData to redraw, and mapHelper is only set
 * once this onCreate has run.
 */
package com.lorrazo.maps.objmap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lorrazo.bus.R;

import java.util.List;

/**
 * A map screen: a header with title and right button over the plain map view. Subclasses draw
 * their data in loadMapData, which runs on resume, after their onCreate.
 */
public class CommonMapActivity extends Activity {
	protected MapHelper mapHelper;
	protected List<MapPoint> mapPoints;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_poi_map);
		mapHelper = new MapHelper(this);
		initHeader();
	}

	protected void initHeader() {
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Skipped while finishing, so a screen closed during creation does not redraw.
		if (!isFinishing())
			loadMapData();
	}

	public void loadMapData() {
	}
}
