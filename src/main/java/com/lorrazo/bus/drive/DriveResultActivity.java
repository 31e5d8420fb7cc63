/*
 * Shows a drive route between two named points: onCreate builds both MapPoints from the intent,
 * titles the screen, wires the map panel, result handler and the bus and metro buttons, then
 * searchRoute starts the search with a progress dialog and a DriveRouteCallback. startRouteSearch
 * builds a QueryController for the same two points, so the trip can be rerun as a transfer search.
 */
package com.lorrazo.bus.drive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.R;
import com.lorrazo.bus.buschange.QueryController;
import com.lorrazo.bus.buschange.QueryRequestCallback;
import com.lorrazo.bus.buschange.QueryState;
import com.lorrazo.maps.nmap.MapPanel;
import com.lorrazo.maps.nmap.MapRoute;
import com.lorrazo.maps.nmap.RouteOverlay;
import com.lorrazo.maps.objmap.MapPoint;
import com.lorrazo.maps.objmap.PlainMapView;

import java.util.List;

/**
 * The drive route of a trip (extras start, end and their "x,y" startXY, endXY) on the map; the
 * bus and metro buttons rerun the trip as a transfer search.
 */
public class DriveResultActivity extends Activity {
	ProgressDialog progressDialog;
	List<MapRoute> routes;
	RouteOverlay routeOverlay;
	MapPanel mapPanel;
	MapPoint startPoint, endPoint;
	Handler handler;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_drive_result);
		findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The points must exist before the title, the buttons and the search use them.
		startPoint = point(getIntent().getStringExtra("start"), getIntent().getStringExtra("startXY"));
		endPoint = point(getIntent().getStringExtra("end"), getIntent().getStringExtra("endXY"));
		((TextView) findViewById(R.id.middle_title)).setText(startPoint.getName() + "→" + endPoint.getName());
		mapPanel = new MapPanel((PlainMapView) findViewById(R.id.mapView));
		handler = new DriveResultHandler(this);
		findViewById(R.id.bus_bt).setOnClickListener(new BusRouteClickListener(this));
		findViewById(R.id.metro_bt).setOnClickListener(new MetroRouteClickListener(this));
		searchRoute();
	}

	void searchRoute() {
		// Indeterminate and cancelable, so the user can back out while the search runs.
		progressDialog = ProgressDialog.show(this, null, "正在搜索驾车路线...", true, true);
		MapRoute.search(this, startPoint, endPoint, new DriveRouteCallback(this));
	}

	private static MapPoint point(String name, String xy) {
		MapPoint p = new MapPoint();
		p.setName(name);
		// Coordinates are set only when a comma follows at least one character; e.g. "113.5, 22.3"
		// gives X "113.5" and Y "22.3", while null or ",22.3" leaves both unset.
		if (xy != null && xy.indexOf(',') > 0) {
			p.setX(xy.substring(0, xy.indexOf(',')).trim());
			p.setY(xy.substring(xy.indexOf(',') + 1).trim());
		}
		return p;
	}

	/** type "BUSROUTE": the trip as a bus transfer search, "METROROUTE": as a metro route search. */
	static void startRouteSearch(DriveResultActivity activity, String type) {
		QueryController controller = new QueryController();
		controller.activity = activity;
		controller.state = new QueryState();
		controller.helper.init(activity, new QueryRequestCallback(controller));
		// Any type other than METROROUTE, null included, becomes BUSCHANGE.
		controller.moduleName = "METROROUTE".equals(type) ? "METROROUTE" : "BUSCHANGE";
		controller.query(UserApp.getInstance().getCityName(), activity.startPoint.getName(), activity.endPoint.getName(),
				xy(activity.startPoint), xy(activity.endPoint));
	}

	private static String xy(MapPoint p) {
		// Gives null for a point parsed without coordinates, else rebuilds the "x,y" text that
		// point read.
		return p.getX() == null ? null : p.getX() + "," + p.getY();
	}
}
