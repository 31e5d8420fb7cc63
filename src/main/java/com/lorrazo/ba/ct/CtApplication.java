package com.lorrazo.ba.ct;

import android.app.Application;

import com.lorrazo.ba.ctact.AppUrlManager;

/**
 * The Application that the manifest names: hands itself to UserApp and registers the URL parsers.
 */
public class CtApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		UserApp.init(this);
		AppUrlManager.registerParser(new com.lorrazo.bus.BusBellUrlParser());
	}
}
