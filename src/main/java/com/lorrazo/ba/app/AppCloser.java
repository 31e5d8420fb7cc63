/*
 * Cleanup hook for leaving the app: it only logs and, when asked, empties the CtDataLoader cache;
 * the data argument is not read.
 */
package com.lorrazo.ba.app;

import android.app.Activity;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

public class AppCloser {
	/**
	 * Called as the main screen finishes with nothing left running: drops what the framework keeps
	 * in memory (with clearCache, the loaded server data too). The process itself is left to Android.
	 */
	public static void closeApp(Activity activity, boolean clearCache, Object data) {
		UserApp.log("app close: " + activity);
		if (clearCache)
			CtDataLoader.clearCache();
	}
}
