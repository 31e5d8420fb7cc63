/*
 * Click handler on DriveQueryActivity that opens the bus transfer query carrying the typed
 * destination.
 */
package com.lorrazo.bus.drive;

import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.buschange.BusChangeQueryActivity;

final class BusButtonClickListener implements View.OnClickListener {
	final DriveQueryActivity activity;

	BusButtonClickListener(DriveQueryActivity activity) {
		this.activity = activity;
	}

	// To the bus transfer query, with the same destination.
	public void onClick(View v) {
		Bundle extras = new Bundle();
		extras.putString("endSpace", activity.endInput.getText().toString());
		// The input's tag holds the destination coordinate text; it must be a String or null, or
		// the cast fails.
		extras.putString("endSpaceCoord", (String) activity.endInput.getTag());
		UserApp.openActivity(activity, BusChangeQueryActivity.class, true, extras);
	}
}
