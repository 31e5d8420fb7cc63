/*
 * Empties the start input; any TextWatcher on that input sees the change.
 */
package com.lorrazo.bus.buschange;

import android.view.View;

final class ClearStartClickListener implements View.OnClickListener {
	final BusChangeQueryActivity activity;

	ClearStartClickListener(BusChangeQueryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startInput.setText("");
	}
}
