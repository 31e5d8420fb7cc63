/*
 * Searches drive routes between two MapPoints through the server loader and turns each answered
 * row into arrays of longitudes and latitudes. search calls locate on the start first, then on the
 * end. The first point that lacks an x triggers a place lookup, and search returns at once. When
 * the lookup answers, it fills that point's x and y and calls search again, so a trip whose ends
 * both lack coordinates takes three requests in sequence. Answer unwraps the loader's data map and
 * sends both server errors and empty place results to onRoutesError.
 */
package com.lorrazo.maps.nmap;

import android.app.Activity;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.maps.objmap.GeoHelper;
import com.lorrazo.maps.objmap.MapHelper;
import com.lorrazo.maps.objmap.MapPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One planned drive route: its points. The search is asked of the
 * server (cvId 710006); an end without coordinates first takes those of the first place that the
 * place search (cvId 710005) finds for its name, and none found fails the search.
 */
public class MapRoute {
	public interface OnRouteSearchListener {
		void onRoutesFound(List<MapRoute> routes);

		void onRoutesError();
	}

	/**
	 * Parallel arrays of equal length: xs[i] and ys[i] are the longitude and latitude of the i-th
	 * point of the route.
	 */
	public double[] xs, ys;

	public static void search(final Activity activity, final MapPoint start, final MapPoint end, final OnRouteSearchListener listener) {
		// The short-circuit keeps at most one lookup running at a time, and the route request is
		// only sent once both points have an x.
		if (locate(activity, start, start, end, listener) || locate(activity, end, start, end, listener))
			return;
		// The coordinates are sent as the strings the MapPoints hold, without parsing them.
		String params = "&addparam=P_SX:" + start.getX() + "&addparam=P_SY:" + start.getY() + "&addparam=P_EX:" + end.getX()
				+ "&addparam=P_EY:" + end.getY();
		GeoHelper.request(activity, 710006, params, false, new Answer(listener) {
			void answer(List<Map<String, Object>> rows) {
				List<MapRoute> routes = new ArrayList<MapRoute>();
				for (Map<String, Object> row : rows) {
					MapRoute r = new MapRoute();
					String[] pts = TypeUtil.toStr(row.get("POINTS")).split(";");
					r.xs = new double[pts.length];
					r.ys = new double[pts.length];
					for (int i = 0; i < pts.length; i++) {
						String[] xy = (pts[i] + ",").split(",");
						r.xs[i] = MapHelper.toDouble(xy[0]);
						r.ys[i] = MapHelper.toDouble(xy[1]);
					}
					routes.add(r);
				}
				listener.onRoutesFound(routes);
			}
		});
	}

	/** Starts the place search of p when it lacks coordinates (the route search follows it). */
	private static boolean locate(final Activity activity, final MapPoint p, final MapPoint start, final MapPoint end,
			final OnRouteSearchListener listener) {
		// A point counts as located once its x is non-empty; y is not checked.
		if (p.getX() != null && p.getX().length() > 0)
			return false;
		GeoHelper.request(activity, 710005, "&addparam=P_KEY:" + UrlEncoder.encode(p.getName()), false, new Answer(listener) {
			void answer(List<Map<String, Object>> pois) {
				if (pois.isEmpty()) {
					listener.onRoutesError();
					return;
				}
				// Only the first place found is used, and its X and Y overwrite the caller's
				// MapPoint, so that object keeps the looked-up coordinates after the search.
				p.setX(TypeUtil.toStr(pois.get(0).get("X")));
				p.setY(TypeUtil.toStr(pois.get(0).get("Y")));
				// Restarting the whole search now skips this point, and either looks up the other
				// end or requests the routes.
				search(activity, start, end, listener);
			}
		});
		return true;
	}

	abstract static class Answer implements CtDataLoader.OnCtDataEvent {
		final OnRouteSearchListener listener;

		Answer(OnRouteSearchListener listener) {
			this.listener = listener;
		}

		abstract void answer(List<Map<String, Object>> rows);

		@SuppressWarnings("unchecked")
		public void onDataLoaded(CtDataLoader loader) {
			Map<String, Object> data = loader.getCurrentDataMap();
			// One Answer class serves both requests: route answers carry ROUTES and place answers
			// POIS. A missing or non-list value becomes an empty list, which for a place lookup
			// reports an error and for a route search reports zero routes.
			Object v = data.containsKey("ROUTES") ? data.get("ROUTES") : data.get("POIS");
			answer(v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>());
		}

		public void onDataError(String message) {
			listener.onRoutesError();
		}
	}
}
