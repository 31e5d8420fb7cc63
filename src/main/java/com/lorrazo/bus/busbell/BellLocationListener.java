/*
 * Handles one location fix and matches it against the bells of the service's last start or reload.
 * Arrived bells are written to the shared arrivals map under that map's lock. Their sound and
 * vibration choices are merged into one alert, and an in-package broadcast tells the open bell
 * list to show them. The wake task's receiver is marked finished at the end whether any bell
 * arrived or not.
 */
package com.lorrazo.bus.busbell;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.maps.nmap.MapLocator;

import java.util.ArrayList;
import java.util.Map;

/**
 * Gets the fix of one alarm wake: every enabled bell whose stop lies within its alarm_dist metres
 * is recorded in BellStore.arrivals and rings/vibrates as set; then the bell list is told and the
 * receiver's wait ends.
 */
final class BellLocationListener implements MapLocator.OnLocationListener {
	/**
	 * The broadcast is limited to this app's package, so only this app's receivers get it.
	 */
	static final String CHECK_BELL_ACTION = "com.lorrazo.bus.busbell.CHECK_BELL_ACTION";

	final BusBellAlarmTimerReceiver.LocationTask task;

	BellLocationListener(BusBellAlarmTimerReceiver.LocationTask task) {
		this.task = task;
	}

	@Override
	public void onLocationChanged(double x, double y) {
		Context ctx = UserApp.getInstance().getContext();
		boolean ring = false, vibrate = false, arrived = false;
		// The loop runs over a copy, so changes the service makes to its list during the loop
		// cannot disturb it. A bell counts only if enabled is "1" and its stop is near.
		for (Map<String, Object> b : new ArrayList<Map<String, Object>>(BusBellService.bells)) {
			if (!"1".equals(b.get("enabled")) || !isNear(b, x, y))
				continue;
			synchronized (BellStore.arrivals) {
				// Entries are keyed by bell ID, so a bell that arrives again overwrites its entry
				// instead of adding a second one.
				BellStore.arrivals.put((String) b.get("ID"), (String) b.get("station"));
			}
			arrived = true;
			// Ring and vibrate are OR-ed over all arrived bells: two bells arriving on one fix
			// give a single tone and a single vibration, turned on if any of them asks for it.
			ring |= "1".equals(b.get("ring"));
			vibrate |= "1".equals(b.get("vibrate"));
		}
		if (arrived) {
			UserApp.log("bus bell arrived: " + BellStore.arrivals);
			if (ring) {
				// getRingtone can return null, and then nothing plays.
				Ringtone tone = RingtoneManager.getRingtone(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				if (tone != null)
					tone.play();
			}
			if (vibrate)
				((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1500);
			ctx.sendBroadcast(new Intent(CHECK_BELL_ACTION).setPackage(ctx.getPackageName()));
		}
		// This is set on every fix, with or without arrivals, so the receiver's wait always ends.
		task.receiver.locationFinished = true;
	}

	/** True when the bell's stop (x, y) is within alarm_dist metres of the fix; false without coordinates. */
	static boolean isNear(Map<String, Object> bell, double x, double y) {
		try {
			double bx = Double.parseDouble((String) bell.get("x"));
			double by = Double.parseDouble((String) bell.get("y"));
			// A fix 0.001 degrees of latitude from the stop is about 111 m away, so it counts with
			// alarm_dist "200" but not with "100".
			return distance(x, y, bx, by) <= Double.parseDouble((String) bell.get("alarm_dist"));
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Great-circle distance in metres between two points (x = longitude, y = latitude). */
	static double distance(double x1, double y1, double x2, double y2) {
		double la1 = Math.toRadians(y1), la2 = Math.toRadians(y2);
		// Haversine formula: a is the squared half-chord and the result is 2R·asin(√a) with R =
		// 6371000 m. One degree of latitude gives about 111195 m.
		double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
