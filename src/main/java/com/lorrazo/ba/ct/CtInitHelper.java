/*
 * Creates UserApp lazily when an activity starts before it exists; an existing instance is never
 * replaced.
 */
package com.lorrazo.ba.ct;

import android.app.Activity;

public class CtInitHelper {
	/** Makes sure the framework is set up for the activity's application. */
	public static void initActivity(Activity activity) {
		if (UserApp.getInstance() == null)
			UserApp.init(activity.getApplication());
	}
}
