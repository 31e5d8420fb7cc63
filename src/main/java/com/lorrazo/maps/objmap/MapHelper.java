package com.lorrazo.maps.objmap;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.bus.R;

import java.util.List;

/**
 * The header and map of a map screen: title, right button and the plain map view.
 */
public class MapHelper {
	public final View rightButton;
	public final TextView titleView;
	public final PlainMapView mapView;

	public MapHelper(Activity activity) {
		rightButton = activity.findViewById(R.id.right_layout);
		titleView = (TextView) activity.findViewById(R.id.middle_title);
		mapView = (PlainMapView) activity.findViewById(R.id.mapView);
	}

	public void reset() {
		mapView.clear();
	}

	/** A straight line between two points. A segment has no middle stops, so midIcon marks none. */
	public void drawSegment(MapPoint start, MapPoint end, int startIcon, int endIcon, int midIcon) {
		double[] xs = { toDouble(start.getX()), toDouble(end.getX()) };
		double[] ys = { toDouble(start.getY()), toDouble(end.getY()) };
		// Fixed at 3 dp in the same colour that drawPoints uses.
		mapView.addLine(xs, ys, Color.rgb(51, 153, 204), 3);
		mapView.addMark(xs[0], ys[0], start.getName(), startIcon);
		mapView.addMark(xs[1], ys[1], end.getName(), endIcon);
	}

	/**
	 * Every point with the icon; linkLine joins them in order with a line lineWidth dp wide,
	 * startEndMark gives the first and the last point the start and end marks.
	 */
	public void drawPoints(List<MapPoint> points, int icon, boolean linkLine, boolean startEndMark, int lineWidth) {
		int n = points.size();
		double[] xs = new double[n], ys = new double[n];
		for (int i = 0; i < n; i++) {
			xs[i] = toDouble(points.get(i).getX());
			ys[i] = toDouble(points.get(i).getY());
		}
		// The width passed is lineWidth times three in dp; PoiMapActivity passes 1, which gives a
		// 3 dp line.
		if (linkLine)
			mapView.addLine(xs, ys, Color.rgb(51, 153, 204), lineWidth * 3);
		for (int i = 0; i < n; i++) {
			int ic = icon;
			// With a single point, that point is both first and last, and the first check wins, so
			// it gets the start icon. Four points get start, icon, icon, end.
			if (startEndMark && i == 0)
				ic = R.drawable.poi_start;
			else if (startEndMark && i == n - 1)
				ic = R.drawable.poi_end;
			mapView.addMark(xs[i], ys[i], points.get(i).getName(), ic);
		}
	}

	public static double toDouble(String s) {
		try {
			// Catching every Exception covers the NullPointerException from a null s as well as
			// text that does not parse; both give 0.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
