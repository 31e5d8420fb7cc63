/*
 * Click handler on DriveQueryActivity that opens the metro route query carrying the typed
 * destination.
 */
package com.lorrazo.bus.drive;

import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.metro.MetroRouteQueryActivity;

final class MetroButtonClickListener implements View.OnClickListener {
	final DriveQueryActivity activity;

	MetroButtonClickListener(DriveQueryActivity activity) {
		this.activity = activity;
	}

	// To the metro route query, with the same destination.
	public void onClick(View v) {
		Bundle extras = new Bundle();
		extras.putString("endSpace", activity.endInput.getText().toString());
		// The tag is cast to String, so it must hold the coordinate text or null.
		extras.putString("endSpaceCoord", (String) activity.endInput.getTag());
		UserApp.openActivity(activity, MetroRouteQueryActivity.class, true, extras);
	}
}
