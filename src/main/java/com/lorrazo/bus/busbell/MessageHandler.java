/*
 * Shows the arrival dialog when message 1001 arrives.
 */
package com.lorrazo.bus.busbell;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MessageHandler extends Handler {
	final BellMainActivity activity;

	MessageHandler(BellMainActivity activity) {
		// Bound to the main looper, so the dialog is shown on the UI thread whichever thread sends
		// the message; message codes other than 1001 are ignored.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1001)
			BellMainActivity.showArrivalDialog(activity);
	}
}
