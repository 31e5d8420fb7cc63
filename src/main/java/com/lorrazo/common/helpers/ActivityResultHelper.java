/*
 * Fallback for activity results: it writes one log line and takes no other action.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.content.Intent;

import com.lorrazo.ba.ct.UserApp;

/**
 * The shared end point of results that a screen does not handle itself. Nothing in the app asks for
 * such results, so they are only logged.
 */
public class ActivityResultHelper {
	public static void handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// E.g. request 1000 and result 555 in an activity class named X log "X result 1000/555".
		UserApp.log(activity.getClass().getSimpleName() + " result " + requestCode + "/" + resultCode);
	}
}
