/*
 * Process-wide startup. UserApp must be initialised first, because the setting that decides
 * whether arrival alerts start is read through UserApp.getInstance().
 */
package com.lorrazo.ba.ct;

import android.app.Application;

import com.lorrazo.ba.ctact.AppUrlManager;

/**
 * The Application that the manifest names: hands itself to UserApp and registers the URL parsers; starts the arrival-alert check.
 */
public class CtApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		UserApp.init(this);
		// Registered here so that every later gotoURL call can reach the bus-bell parser.
		AppUrlManager.registerParser(new com.lorrazo.bus.BusBellUrlParser());
		// Enabled arrival alerts are checked from the start, not only once their list has been shown.
		if ("2".equals(UserApp.getInstance().getConfigValue("APP_SETTINGS.ENABLE_BUS_BELL")))
			com.lorrazo.bus.arrive_alert.ArriveAlertManager.start();
	}
}
