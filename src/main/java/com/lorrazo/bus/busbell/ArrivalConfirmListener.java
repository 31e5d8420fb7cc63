/*
 * Clears the alarms whichever dialog button is pressed, because the button index is not read.
 */
package com.lorrazo.bus.busbell;

import android.content.DialogInterface;

final class ArrivalConfirmListener implements DialogInterface.OnClickListener {
	final BellMainActivity activity;

	ArrivalConfirmListener(BellMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.clearAlarms();
	}
}
