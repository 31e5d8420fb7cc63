/*
 * Builds the query string for a transfer-plan request from a QueryState and sends it through
 * GeoHelper. Coordinates are added only for ends whose "x,y" is known. init must be called before
 * request, because both activity and callback come from it.
 */
package com.lorrazo.bus.buschange;

import android.app.Activity;

import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.maps.objmap.GeoHelper;

/**
 * Asks the server for the transfer plans of a query (cvId 710003); the answer goes to the
 * QueryRequestCallback.
 */
public class PlanRequestHelper {
	Activity activity;
	QueryRequestCallback callback;

	public void init(Activity activity, QueryRequestCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	void request(QueryState state) {
		// City, start and end names are URL-encoded. The coordinate parts are appended unencoded.
		String params = "&addparam=P_CITY:" + UrlEncoder.encode(state.city) + "&addparam=P_START:" + UrlEncoder.encode(state.start)
				+ "&addparam=P_END:" + UrlEncoder.encode(state.end) + coordParams("P_SX", "P_SY", state.startXY)
				+ coordParams("P_EX", "P_EY", state.endXY);
		GeoHelper.request(activity, 710003, params, true, callback);
	}

	/**
	 * Turns an "x,y" string into two addparam pairs. For example, "116.3, 39.9" with P_SX/P_SY
	 * gives "&addparam=P_SX:116.3&addparam=P_SY:39.9". Null or comma-less input gives "", so that
	 * end is sent by name only.
	 */
	private static String coordParams(String nx, String ny, String xy) {
		if (xy == null || xy.indexOf(',') < 0)
			return "";
		String[] p = xy.split(",");
		return "&addparam=" + nx + ":" + p[0].trim() + "&addparam=" + ny + ":" + p[1].trim();
	}
}
