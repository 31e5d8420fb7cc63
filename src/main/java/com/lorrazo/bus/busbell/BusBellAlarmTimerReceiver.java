/*
 * On each broadcast, starts an AsyncTask that runs a MapLocator with a BellLocationListener. It
 * polls in 500 ms steps until locationFinished is set or 20 seconds pass, then stops the locator.
 * The flag is volatile so a write from another thread is seen by the polling loop.
 */
package com.lorrazo.bus.busbell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.maps.nmap.MapLocator;

public class BusBellAlarmTimerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent intent) {
		UserApp.log("bus bell alarm waked..");
		new LocationTask().execute();
	}

	private MapLocator locator;
	volatile boolean locationFinished;

	final class LocationTask extends AsyncTask<String, Integer, Object> {
		final BusBellAlarmTimerReceiver receiver = BusBellAlarmTimerReceiver.this;
		@Override
		protected final Object doInBackground(String... params) {
			return runLocationCheck();
		}

		@Override
		protected final void onPostExecute(Object result) {
		}

		@SuppressWarnings("deprecation")
		private Object runLocationCheck() {
			try {
				// Reset each run, so an earlier result does not end this wait.
				locationFinished = false;
				UserApp.log("bus bell alarm loc start..");
				BellLocationListener listener = new BellLocationListener(this);
				if (locator == null)
					locator = new MapLocator(UserApp.getInstance(), listener);
				locator.start();
				long started = System.currentTimeMillis();
				// 最多等待20秒定位结果
				while (!locationFinished && (System.currentTimeMillis() - started) <= 20000) {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}
				locator.stop();
				// Cleared so the next run builds a new locator with its own listener.
				locator = null;
				UserApp.log("bus bell alarm loc stop.");
				return "ok";
			} catch (Throwable e) {
				return e;
			}
		}
	}

}
