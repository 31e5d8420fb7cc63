/*
 * Keeps one repeating RTC_WAKEUP alarm aimed at BusBellAlarmTimerReceiver while the bells it was
 * last given include an enabled one. Each start command may replace that static list, then either
 * schedules the alarm from now at every INTERVAL or cancels it. Both paths build the same
 * PendingIntent, so scheduling replaces any earlier alarm and cancelling finds it.
 */
package com.lorrazo.bus.busbell;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Watches the bells it is given (extra "bells", op "start"/"reload"): while any is enabled,
 * BusBellAlarmTimerReceiver is woken every minute to check the location.
 */
public class BusBellService extends Service {
	/**
	 * One minute between location checks.
	 */
	static final long INTERVAL = 60000L;

	/** The bells of the last start/reload; BellLocationListener checks these. */
	static List<Map<String, Object>> bells = new ArrayList<Map<String, Object>>();

	@Override
	public IBinder onBind(Intent intent) {
		// The service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without the extra, the previous list is checked again.
		if (intent != null && intent.getStringExtra("bells") != null)
			bells = BellStore.parse(intent.getStringExtra("bells"));
		boolean anyEnabled = false;
		for (Map<String, Object> b : bells) {
			if ("1".equals(b.get("enabled")))
				anyEnabled = true;
		}
		if (anyEnabled)
			alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), INTERVAL, timerIntent());
		else
			alarmManager().cancel(timerIntent());
		// If the process is killed, the last intent is delivered again and brings its bells extra
		// back.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		// Enabled bells keep being checked after the service is stopped (the app may be hidden).
		if (BellStore.getActiveBellCount() == 0)
			alarmManager().cancel(timerIntent());
		super.onDestroy();
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	private PendingIntent timerIntent() {
		// Request code 0 and the same explicit intent give the same PendingIntent on every call.
		// Android 12 and later require a mutability flag.
		return PendingIntent.getBroadcast(this, 0, new Intent(this, BusBellAlarmTimerReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
