package com.lorrazo.bus.buschange;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Starts the transfer query from the end input's keyboard action.
 */
final class EndInputActionListener implements TextView.OnEditorActionListener {
	final BusChangeQueryActivity activity;

	EndInputActionListener(BusChangeQueryActivity activity) {
		this.activity = activity;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		BusChangeQueryActivity.startQuery(activity, v);
		// Every action starts the query and is consumed, whatever its id and with or without a key
		// event.
		return true;
	}
}
