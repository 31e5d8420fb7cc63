/*
 * Turns the in-app bell check broadcast into the arrival dialog of the bell list this receiver
 * holds.
 */
package com.lorrazo.bus.busbell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Gets CHECK_BELL_ACTION from BellLocationListener and shows the pending arrivals. */
final class AlarmReceiver extends BroadcastReceiver {
	final BellMainActivity activity;

	AlarmReceiver(BellMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The context and the intent are not read; only the broadcast's arrival matters.
		BellMainActivity.showArrivalDialog(activity);
	}
}
