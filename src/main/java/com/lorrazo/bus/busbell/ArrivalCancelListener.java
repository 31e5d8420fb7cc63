/*
 * Clears the alarms when the arrival dialog is cancelled, so dismissing it has the same effect as
 * confirming it.
 */
package com.lorrazo.bus.busbell;

import android.content.DialogInterface;

final class ArrivalCancelListener implements DialogInterface.OnCancelListener {
	final BellMainActivity activity;

	ArrivalCancelListener(BellMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.clearAlarms();
	}
}
