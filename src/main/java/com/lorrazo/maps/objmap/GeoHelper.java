/*
 * Thin wrappers over CtDataLoader for map requests. request configures a loader for one cvId with
 * extra parameters and starts it with mode -1. resolveAddress uses request with a progress
 * indicator to get a name for a coordinate. It hands the name back together with the same x and y
 * it was asked about, and on error it shows the message as a toast instead of calling the
 * listener.
 */
package com.lorrazo.maps.objmap;

import android.app.Activity;
import android.content.Context;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.Map;

/**
 * The address of a map point, asked of the server (cvId 710004: the nearest stop's name).
 */
public class GeoHelper {
	public interface OnAddressListener {
		void onAddress(String name, double x, double y);
	}

	public static void resolveAddress(final Activity activity, final double x, final double y, final OnAddressListener listener) {
		request(activity, 710004, "&addparam=P_X:" + x + "&addparam=P_Y:" + y, true, new CtDataLoader.OnCtDataEvent() {
			public void onDataLoaded(CtDataLoader loader) {
				Map<String, Object> data = loader.getCurrentDataMap();
				// x and y are the caller's own values, not coordinates taken from the answer.
				listener.onAddress(TypeUtil.toStr(data.get("NAME")), x, y);
			}

			public void onDataError(String message) {
				UserApp.showToast(activity, message);
			}
		});
	}

	/** Asks the server for cvId with the params (&addparam=NAME:VALUE...), skipping the cache. */
	public static void request(Context ctx, int cvId, String params, boolean showProgress, CtDataLoader.OnCtDataEvent event) {
		CtDataLoader loader = new CtDataLoader();
		loader.init(ctx, cvId);
		loader.extraParams = params;
		loader.showProgress = showProgress;
		loader.setCtDataEvt(event);
		// CtDataLoaderTest shows that mode -1 sends a fresh server request even while a cached
		// answer is still valid.
		loader.loadData(-1);
	}
}
