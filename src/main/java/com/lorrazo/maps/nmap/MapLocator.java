/*
 * Reports the device position to one OnLocationListener as longitude and latitude. start first
 * tries each provider's last known fix, gps before network, and hands the first non-null fix
 * straight to the listener without registering for updates. Only when neither provider has a fix
 * does it register this object for updates from every enabled provider. Each provider sits in its
 * own try, so an exception from one, such as a SecurityException without location permission,
 * still lets the other be tried. stop unregisters and does nothing before start, because manager
 * is still null then.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.lorrazo.ba.ct.UserApp;

/**
 * The current location from Android's LocationManager: the last known fix of gps or network
 * when there is one, else the next update. x = longitude, y = latitude.
 */
public class MapLocator implements LocationListener {
	public interface OnLocationListener {
		void onLocationChanged(double x, double y);
	}

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private final UserApp app;
	private final OnLocationListener listener;
	private LocationManager manager;

	public MapLocator(UserApp app, OnLocationListener listener) {
		this.app = app;
		this.listener = listener;
	}

	public void start() {
		manager = (LocationManager) app.getContext().getSystemService(Context.LOCATION_SERVICE);
		for (String p : PROVIDERS) {
			try {
				Location last = manager.getLastKnownLocation(p);
				if (last != null) {
					onLocationChanged(last);
					return;
				}
			} catch (RuntimeException e) {
				UserApp.log("no last location of " + p + ": " + e);
			}
		}
		for (String p : PROVIDERS) {
			try {
				// Updates come every 1000 ms with no minimum distance, and the main looper
				// delivers them on the UI thread, so listeners may touch views directly.
				if (manager.isProviderEnabled(p))
					manager.requestLocationUpdates(p, 1000, 0, this, Looper.getMainLooper());
			} catch (RuntimeException e) {
				UserApp.log("no location updates of " + p + ": " + e);
			}
		}
	}

	public void stop() {
		if (manager != null)
			manager.removeUpdates(this);
	}

	/**
	 * Longitude is passed first as x and latitude second as y, the order every map class here
	 * uses.
	 */
	public void onLocationChanged(Location location) {
		listener.onLocationChanged(location.getLongitude(), location.getLatitude());
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
